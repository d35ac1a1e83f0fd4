/* Sparks along the border of the own base. */
package games.dmg.spigotbase;

import org.bukkit.Particle;
import org.bukkit.Server;

/**
 * Each run draws sparks along the square edge of each online player's own base, and only that
 * player sees them.
 */
record BaseBorderController(Server server, BaseStateManager states, BaseBoundsService bounds)
    implements Runnable {
  @Override
  public void run() {
    for (var player : server.getOnlinePlayers()) {
      var state = states.player(player.getUniqueId(), player.getName());
      var loc = player.getLocation();
      int r = bounds.radius(state);
      // This skips players whose border is off or who are more than 16 blocks outside their
      // square. within() also fails when no base is set, so base().get() below always finds a
      // value.
      if (!state.borderEnabled() || !bounds.within(state, loc, r + 16)) {
        continue;
      }
      var base = state.base().get();
      // Stepping by 2 from -r always reaches r, so both edges are sampled; for r=4, dx is -4, -2,
      // 0, 2, 4. Only perimeter points within 16 blocks of the player get a spark.
      for (int dx = -r; dx <= r; dx += 2) {
        for (int dz = -r; dz <= r; dz += 2) {
          var x = base.x() + dx + 0.5;
          var z = base.z() + dz + 0.5;
          if ((Math.abs(dx) == r || Math.abs(dz) == r)
              && Math.hypot(x - loc.getX(), z - loc.getZ()) <= 16) {
            player.spawnParticle(Particle.ELECTRIC_SPARK, x, loc.getY() + 1, z, 1);
          }
        }
      }
    }
  }
}
