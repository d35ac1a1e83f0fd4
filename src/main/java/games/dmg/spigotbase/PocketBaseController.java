/* Activates Pocket Bases and catches falls out of them. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Each run visits every online player once. A player in any pocket world is only checked for
 * falling. Anyone else whose pocket level is 0 is checked for unlocking Pocket Base I.
 */
record PocketBaseController(Server server, BaseStateManager states, BaseBoundsService bounds,
    PocketBaseManager pockets, PluginSettingsProvider settings, Logger logger,
    BaseFlightController flight) implements Runnable, Listener {
  @Override
  public void run() {
    for (var player : server.getOnlinePlayers()) {
      var id = player.getUniqueId();
      var pocket = pockets.ownerForPocketWorld(player.getWorld().getUID());
      // Any player, owner or not, who drops below y 48 in a pocket world is sent to that pocket
      // owner's arrival point. 48 is FLOOR_Y 64 minus 16.
      if (pocket.isPresent()
          && player.getLocation().getBlockY() < PocketBaseWorldService.FLOOR_Y - 16) {
        // Clears the accumulated fall so landing after the teleport deals no fall damage.
        player.setFallDistance(0);
        player.teleport(pockets.pocketArrival(pocket.get()), TeleportCause.PLUGIN);
      } else if (pockets.state(id).level() == 0) {
        var state = states.player(id, player.getName());
        // Activation needs both a base level at or above pocketBaseUnlockLevel and standing inside
        // the player's own base bounds. The level becomes 1 at once, so the message is sent a
        // single time.
        if (state.baseLevel() >= settings.current().pocketBaseUnlockLevel()
            && bounds.contains(state, player.getLocation())) {
          setLevel(id, 1);
          player.sendMessage(ChatColor.GREEN
              + "Pocket Base I is active. Craft a Pocket Base Keystone to travel there.");
        }
      }
    }
  }

  boolean isPocketWorld(UUID worldId) {
    return pockets.ownerForPocketWorld(worldId).isPresent();
  }

  /**
   * Does nothing at level 0. An owner who is offline loses the level without getting a message.
   */
  void deactivateForRelocation(UUID owner) {
    if (pockets.state(owner).level() < 1) {
      return;
    }
    setLevel(owner, 0);
    var player = server.getPlayer(owner);
    if (player != null) {
      player.sendMessage(
          ChatColor.YELLOW + "Your Pocket Base is inactive until you stand in your new base.");
    }
  }

  /**
   * Reapplies the flight rules after every world change, including entering or leaving a pocket
   * world.
   */
  @EventHandler
  public void onChangedWorld(PlayerChangedWorldEvent event) {
    flight.update(event.getPlayer());
  }

  /**
   * Logs instead of rethrowing. On a failed save the in-memory level has already changed, but
   * PocketBaseManager.setLevel stops before loading the world.
   */
  private void setLevel(UUID owner, int level) {
    try {
      pockets.setLevel(owner, level);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Could not save Pocket Base state", e);
    }
  }
}
