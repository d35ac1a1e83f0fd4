/* Flames on dark spawnable spots in the own base. */
package games.dmg.spigotbase;

import org.bukkit.Particle;
import org.bukkit.Server;

/**
 * On each run, players with the overlay enabled, standing in their own base and past the placement
 * unlock see flames on nearby spots where something could stand in darkness.
 */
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
      // Scans 17 by 17 columns, 9 blocks high, around the player: 2601 positions per player per
      // run.
      for (int x = loc.getBlockX() - 8; x <= loc.getBlockX() + 8; x++) {
        for (int z = loc.getBlockZ() - 8; z <= loc.getBlockZ() + 8; z++) {
          for (int y = loc.getBlockY() - 4; y <= loc.getBlockY() + 4; y++) {
            var feet = world.getBlockAt(x, y, z);
            // A spot must lie in the player's own base, be standable by SafeBaseDestination's rule
            // and have no block light. Sky light is not counted.
            if (bounds.contains(state, feet.getLocation())
                && SafeBaseDestination.standable(world, x, y, z)
                && feet.getLightFromBlocks() == 0) {
              // Sent only to this player, centred on the block and just above its floor.
              player.spawnParticle(Particle.FLAME, x + 0.5, y + 0.1, z + 0.5, 1);
            }
          }
        }
      }
    }
  }
}
