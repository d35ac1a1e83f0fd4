/*
 * Sets a player's normal base at the block they stand on. The command checks in order that the
 * sender is a player, has base level 1, is past the relocation cooldown, is in an available
 * non-pocket world and is far enough from that world's spawn. The first failed check sends one red
 * message and stops. On success it stores and saves the base, then tells the pocket base
 * controller about the move.
 */
package games.dmg.spigotbase;

import java.time.Clock;
import java.time.Instant;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

final class SetBaseCommand implements CommandExecutor {
  private final BaseStateManager stateManager;
  private final BaseService baseService;
  private final Clock clock;
  private final PocketBaseController pocketBaseController;

  /**
   * Without a pocket base controller, the pocket world check and the deactivation after a move are
   * both skipped.
   */
  SetBaseCommand(BaseStateManager stateManager, BaseService baseService, Clock clock) {
    this(stateManager, baseService, clock, null);
  }

  SetBaseCommand(
      BaseStateManager stateManager,
      BaseService baseService,
      Clock clock,
      PocketBaseController pocketBaseController) {
    this.stateManager = stateManager;
    this.baseService = baseService;
    this.clock = clock;
    this.pocketBaseController = pocketBaseController;
  }

  @Override
  public boolean onCommand(
      CommandSender sender, Command command, String label, String[] arguments) {
    if (!(sender instanceof Player player)) {
      sender.sendMessage("Only players can set a base.");
      // Every branch returns true, so Bukkit never prints the command's usage text.
      return true;
    }

    PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
    if (state.baseLevel() < 1) {
      player.sendMessage(ChatColor.RED + "Base I is locked. Break grass blocks or dirt to unlock it.");
      return true;
    }

    // Read once, so the cooldown check and setBase use the same instant.
    Instant now = clock.instant();
    var remaining = baseService.relocationRemaining(state, now);
    if (remaining.isPresent()) {
      player.sendMessage(ChatColor.RED + "You can move your base again in "
          + DurationFormatter.friendly(remaining.orElseThrow()) + ".");
      return true;
    }

    Location location = player.getLocation();
    World world = location.getWorld();
    if (world == null) {
      player.sendMessage(ChatColor.RED + "Your current world is unavailable.");
      return true;
    }
    if (pocketBaseController != null && pocketBaseController.isPocketWorld(world.getUID())) {
      player.sendMessage(
          ChatColor.RED + "You cannot set your normal base inside a Pocket Base.");
      return true;
    }

    // Block coordinates are used, so the base snaps to the block the player occupies while facing
    // keeps its exact angles.
    BaseLocation base =
        new BaseLocation(
            world.getUID(),
            world.getName(),
            location.getBlockX(),
            location.getBlockY(),
            location.getBlockZ(),
            location.getYaw(),
            location.getPitch());
    Location spawn = world.getSpawnLocation();
    int remainingDistance = baseService.remainingSpawnDistance(base, spawn.getX(), spawn.getZ());
    // A positive value is how many more blocks are needed; zero or less means the spot is far
    // enough.
    if (remainingDistance > 0) {
      player.sendMessage(ChatColor.RED + "Your base is too close to spawn. Move at least "
          + remainingDistance + " more blocks away from spawn.");
      return true;
    }

    stateManager.update(
        player.getUniqueId(), player.getName(), current -> baseService.setBase(current, base, now));
    // Saved right away instead of waiting for the periodic save, so a new base survives a crash
    // soon after.
    stateManager.saveIfDirty();
    if (pocketBaseController != null) {
      // Runs only after the new base is stored and saved.
      pocketBaseController.deactivateForRelocation(player.getUniqueId());
    }
    player.sendMessage(ChatColor.GREEN + "Base set at " + base.x() + ", " + base.y() + ", " + base.z() + ".");
    return true;
  }
}
