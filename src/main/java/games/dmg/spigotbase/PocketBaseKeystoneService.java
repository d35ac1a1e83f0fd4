/*
 * Turns a marked recovery compass into a two-way travel item between a player's current location
 * and their Pocket Base. Crafting it is blocked for players below Pocket Base level 1. A
 * right-click outside any pocket world records the exact location and sends the player to their
 * pocket arrival point. A right-click inside their own pocket world sends them back to the
 * recorded spot after a safety check. The marker key ties the recipe, the crafted item and the
 * item check together.
 */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class PocketBaseKeystoneService implements Listener {
  /**
   * Blocks that count as unsafe as ground, feet or head on return; a recorded spot touching any of
   * them is refused, not adjusted.
   */
  private static final Set<Material> RETURN_HAZARDS =
      Set.of(
          Material.LAVA,
          Material.FIRE,
          Material.SOUL_FIRE,
          Material.MAGMA_BLOCK,
          Material.CACTUS,
          Material.CAMPFIRE,
          Material.SOUL_CAMPFIRE,
          Material.POWDER_SNOW);

  private final Server server;
  private final PocketBaseManager pocketBases;
  private final KeystoneReturnStore returns;
  private final NamespacedKey markerKey;
  private final Logger logger;

  PocketBaseKeystoneService(
      Server server,
      PocketBaseManager pocketBases,
      KeystoneReturnStore returns,
      NamespacedKey markerKey,
      Logger logger) {
    this.server = server;
    this.pocketBases = pocketBases;
    this.returns = returns;
    this.markerKey = markerKey;
    this.logger = logger;
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onPrepareCraft(PrepareItemCraftEvent event) {
    // Only the shaped recipe registered under the marker key is handled; other recipes and
    // non-player viewers pass through untouched.
    if (!(event.getRecipe() instanceof ShapedRecipe recipe)
        || !recipe.getKey().equals(markerKey)
        || !(event.getView().getPlayer() instanceof Player player)) {
      return;
    }
    if (pocketBases.state(player.getUniqueId()).level() < 1) {
      // Clearing the result hides the keystone from the output slot, so players below level 1
      // cannot take it even with the right ingredients.
      event.getInventory().setResult(null);
    }
  }

  @EventHandler(priority = EventPriority.HIGH)
  public void onUse(PlayerInteractEvent event) {
    Action action = event.getAction();
    // Left-clicks and ordinary recovery compasses fall through to normal behaviour; only
    // right-clicks with a marked item continue.
    if ((action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK)
        || !isKeystone(event.getItem(), markerKey)) {
      return;
    }
    // At HIGH priority this runs after lower-priority handlers, so an earlier denial of item use
    // is respected.
    if (event.useItemInHand() == Event.Result.DENY) {
      return;
    }

    // Cancelled before the level and world checks, so the vanilla compass action never happens
    // even when the keystone refuses to act.
    event.setCancelled(true);
    Player player = event.getPlayer();
    UUID playerId = player.getUniqueId();
    if (pocketBases.state(playerId).level() < 1) {
      player.sendMessage(
          ChatColor.RED + "Unlock Pocket Base I before using a Pocket Base Keystone.");
      return;
    }

    // The current world picks the direction: a pocket world means return, any other world means
    // entry.
    Optional<UUID> currentPocket = pocketBases.ownerForPocketWorld(player.getWorld().getUID());
    if (currentPocket.isPresent()) {
      // Inside another player's pocket world the keystone does nothing, so it cannot serve as an
      // exit from a visited base.
      if (!currentPocket.orElseThrow().equals(playerId)) {
        player.sendMessage(
            ChatColor.RED + "You can only use a keystone to leave your own Pocket Base.");
        return;
      }
      returnToSavedDestination(player);
      return;
    }

    Location origin = player.getLocation();
    World originWorld = origin.getWorld();
    if (originWorld == null) {
      player.sendMessage(ChatColor.RED + "Your return location could not be recorded.");
      return;
    }
    // Keeps exact coordinates and facing rather than block coordinates, plus the world UID used
    // later to find the world again.
    KeystoneReturnLocation destination =
        new KeystoneReturnLocation(
            originWorld.getUID(),
            originWorld.getName(),
            origin.getX(),
            origin.getY(),
            origin.getZ(),
            origin.getYaw(),
            origin.getPitch());
    // The return must be stored before teleporting; if saving throws, the player stays put instead
    // of entering with no recorded way back.
    try {
      returns.record(playerId, destination);
    } catch (IOException exception) {
      logger.log(Level.SEVERE, "Could not save a Pocket Base Keystone return", exception);
      player.sendMessage(
          ChatColor.RED
              + "Your return location could not be saved, so you were not teleported.");
      return;
    }
    teleport(player, pocketBases.pocketArrival(playerId));
  }

  /**
   * Each failure (no record, world not loaded, unsafe spot) sends one message and leaves the
   * player inside the pocket base.
   */
  private void returnToSavedDestination(Player player) {
    Optional<KeystoneReturnLocation> saved = returns.destination(player.getUniqueId());
    if (saved.isEmpty()) {
      player.sendMessage(ChatColor.RED + "No Pocket Base Keystone return is recorded.");
      return;
    }
    KeystoneReturnLocation destination = saved.orElseThrow();
    World world = server.getWorld(destination.worldId());
    if (world == null) {
      player.sendMessage(ChatColor.RED + "Your recorded return world is unavailable.");
      return;
    }
    Location location =
        new Location(
            world,
            destination.x(),
            destination.y(),
            destination.z(),
            destination.yaw(),
            destination.pitch());
    if (!isSafe(location)) {
      player.sendMessage(ChatColor.RED + "Your recorded return location is not safe.");
      return;
    }
    teleport(player, location);
  }

  /**
   * Fall distance is zeroed so falling built up before the jump does no damage at the destination,
   * and restored if the teleport is refused so the player is left as before.
   */
  private static void teleport(Player player, Location destination) {
    float previousFallDistance = player.getFallDistance();
    player.setFallDistance(0.0F);
    if (!player.teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN)) {
      player.setFallDistance(previousFallDistance);
      player.sendMessage(ChatColor.RED + "Pocket Base Keystone travel failed.");
    }
  }

  /**
   * Checks a two-block column: solid, non-liquid ground below, passable non-liquid blocks at feet
   * and head, and no hazard in any of the three.
   */
  private static boolean isSafe(Location location) {
    World world = location.getWorld();
    int x = location.getBlockX();
    int y = location.getBlockY();
    int z = location.getBlockZ();
    // y must leave room for ground below and a head block above; with a minimum height of -64, y =
    // -64 is rejected because the ground would be at -65.
    if (world == null || y <= world.getMinHeight() || y + 1 >= world.getMaxHeight()) {
      return false;
    }
    Block ground = world.getBlockAt(x, y - 1, z);
    Block feet = world.getBlockAt(x, y, z);
    Block head = world.getBlockAt(x, y + 1, z);
    return feet.isPassable()
        && head.isPassable()
        && !feet.isLiquid()
        && !head.isLiquid()
        && !ground.isPassable()
        && !ground.isLiquid()
        && !RETURN_HAZARDS.contains(ground.getType())
        && !RETURN_HAZARDS.contains(feet.getType())
        && !RETURN_HAZARDS.contains(head.getType());
  }

  /**
   * Recognises a keystone by material plus a marker byte equal to 1, so display name and lore play
   * no part.
   */
  static boolean isKeystone(ItemStack item, NamespacedKey markerKey) {
    if (item == null || item.getType() != Material.RECOVERY_COMPASS) {
      return false;
    }
    ItemMeta metadata = item.getItemMeta();
    if (metadata == null) {
      return false;
    }
    Byte marker = metadata.getPersistentDataContainer().get(markerKey, PersistentDataType.BYTE);
    return marker != null && marker == 1;
  }

  void registerRecipe() {
    // The result is a freshly decorated keystone, so crafted items carry the marker byte that
    // isKeystone checks.
    server.addRecipe(recipe(markerKey, createKeystone(markerKey)));
  }

  static ItemStack createKeystone(NamespacedKey markerKey) {
    ItemStack item = new ItemStack(Material.RECOVERY_COMPASS);
    decorateKeystone(item, markerKey);
    return item;
  }

  static void decorateKeystone(ItemStack item, NamespacedKey markerKey) {
    ItemMeta metadata = item.getItemMeta();
    if (metadata == null) {
      // Throwing avoids producing an unmarked compass, which isKeystone would never accept.
      throw new IllegalStateException("Recovery Compass metadata is unavailable");
    }
    metadata.displayName(
        Component.text("Pocket Base Keystone", NamedTextColor.LIGHT_PURPLE));
    metadata.lore(
        List.of(
            Component.text("Right-click to enter your Pocket Base.", NamedTextColor.GRAY),
            Component.text("Use it again inside to return.", NamedTextColor.GRAY)));
    metadata
        .getPersistentDataContainer()
        .set(markerKey, PersistentDataType.BYTE, (byte) 1);
    item.setItemMeta(metadata);
  }

  /**
   * Obsidian corners, netherite ingot edges and an ender pearl centre; the letters match the
   * setIngredient calls in recipe.
   */
  static RecipeSpec recipeSpecification() {
    return new RecipeSpec(
        "ONO",
        "NEN",
        "ONO",
        Material.OBSIDIAN,
        Material.NETHERITE_INGOT,
        Material.ENDER_PEARL);
  }

  static ShapedRecipe recipe(NamespacedKey key, ItemStack result) {
    RecipeSpec specification = recipeSpecification();
    ShapedRecipe recipe = new ShapedRecipe(key, result);
    recipe.shape(specification.top(), specification.middle(), specification.bottom());
    recipe.setIngredient('O', specification.obsidian());
    recipe.setIngredient('N', specification.netherite());
    recipe.setIngredient('E', specification.enderPearl());
    return recipe;
  }

  record RecipeSpec(
      String top,
      String middle,
      String bottom,
      Material obsidian,
      Material netherite,
      Material enderPearl) {}
}
