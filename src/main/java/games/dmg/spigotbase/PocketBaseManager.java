/* Pocket Base levels and worlds. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

final class PocketBaseManager {
  private final PocketBaseStateManager states;
  private final PocketBaseWorldService worlds;
  private final PluginSettingsProvider settings;
  /**
   * Maps each pocket world's UID to its owner. It is filled only by world(), so a pocket world is
   * recognised only after loadWorlds or a later world() call in this session.
   */
  private final Map<UUID, UUID> owners = new HashMap<>();

  PocketBaseManager(PocketBaseStateManager states, PocketBaseWorldService worlds,
      PluginSettingsProvider settings) {
    this.states = states;
    this.worlds = worlds;
    this.settings = settings;
  }

  /**
   * Loads every active pocket world at startup so ownerForPocketWorld can resolve them.
   */
  void loadWorlds() {
    states.owners().stream().filter(owner -> state(owner).level() >= 1).forEach(this::world);
  }

  PocketBaseState state(UUID owner) {
    return states.state(owner);
  }

  /**
   * Saves first; if saving throws, no world is loaded. Dropping to level 0 leaves the world and
   * its owners entry in place.
   */
  void setLevel(UUID owner, int level) throws IOException {
    states.setLevel(owner, level);
    if (level >= 1) {
      world(owner);
    }
  }

  Optional<UUID> ownerForPocketWorld(UUID worldId) {
    return Optional.ofNullable(owners.get(worldId));
  }

  /**
   * Centre of block 0,0 at y 65, standing on the floor at FLOOR_Y.
   */
  Location pocketArrival(UUID owner) {
    return new Location(world(owner), 0.5, PocketBaseWorldService.FLOOR_Y + 1, 0.5);
  }

  /**
   * The location must be in this owner's pocket world and within the radius on x and z; height is
   * ignored. Radius 5 allows -5 to 5, an 11 by 11 area.
   */
  boolean insidePocket(UUID owner, Location location) {
    int r = settings.current().pocketBaseRadius();
    return owner.equals(owners.get(location.getWorld().getUID()))
        && Math.abs(location.getBlockX()) <= r && Math.abs(location.getBlockZ()) <= r;
  }

  /**
   * Registers the world's UID on every call, so any path that loads a pocket world also makes it
   * known to ownerForPocketWorld.
   */
  private World world(UUID owner) {
    var world = worlds.world(owner);
    owners.put(world.getUID(), owner);
    return world;
  }
}
