/* The square area of a base. */
package games.dmg.spigotbase;

import org.bukkit.Location;

record BaseBoundsService(PluginSettingsProvider settings) {
  int radius(PlayerState state) {
    return settings.current().radius(state.sizeLevel());
  }

  boolean contains(PlayerState state, Location location) {
    return within(state, location, radius(state));
  }

  /**
   * The result is true only when a base exists in the location's world and the block lies within
   * radius on both X and Z; Y is ignored. For example, radius 8 around x=100 accepts blocks 92 to
   * 108.
   */
  boolean within(PlayerState state, Location location, int radius) {
    return state.base().filter(base -> base.worldId().equals(location.getWorld().getUID())
        && Math.abs(location.getBlockX() - base.x()) <= radius
        && Math.abs(location.getBlockZ() - base.z()) <= radius).isPresent();
  }
}
