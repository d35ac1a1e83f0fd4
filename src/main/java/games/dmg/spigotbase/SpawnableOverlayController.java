/* Flames on dark spawnable spots in the own base. */
package games.dmg.spigotbase;

import org.bukkit.Particle;
import org.bukkit.Server;

record SpawnableOverlayController(Server server, BaseStateManager states,
    BaseBoundsService bounds, PluginSettingsProvider settings) implements Runnable {
  @Override
  public void run() {
    for (var player : server.getOnlinePlayers()) {
      var state = states.player(player.getUniqueId(), player.getName());
      var loc = player.getLocation();
      if (!state.spawnableOverlayEnabled() || !bounds.contains(state, loc)
          || state.totalBlocksPlaced() < settings.current().spawnableOverlayUnlockPlacements()) {
        continue;
      }
      var world = loc.getWorld();
      for (int x = loc.getBlockX() - 8; x <= loc.getBlockX() + 8; x++) {
        for (int z = loc.getBlockZ() - 8; z <= loc.getBlockZ() + 8; z++) {
          for (int y = loc.getBlockY() - 4; y <= loc.getBlockY() + 4; y++) {
            var ground = world.getBlockAt(x, y - 1, z);
            var feet = world.getBlockAt(x, y, z);
            var head = world.getBlockAt(x, y + 1, z);
            if (bounds.contains(state, feet.getLocation()) && !ground.isPassable()
                && !ground.isLiquid() && feet.isPassable() && !feet.isLiquid()
                && head.isPassable() && !head.isLiquid() && feet.getLightFromBlocks() == 0) {
              player.spawnParticle(Particle.FLAME, x + 0.5, y + 0.1, z + 0.5, 1);
            }
          }
        }
      }
    }
  }
}
