/*
 * Draws a spiralling end-rod particle effect for each player while a teleport charges and while it
 * fades out. One repeating task serves all effects: it starts with the first effect and is
 * cancelled whenever none remain. Callers start an effect, then complete it to fade it out or
 * cancel it to drop it at once. The task runs every 2 ticks, and age and duration count those
 * runs.
 */
package games.dmg.spigotbase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

final class TeleportParticles {
  private final Plugin plugin;
  private final Map<UUID, Effect> effects = new HashMap<>();
  private BukkitTask task;

  TeleportParticles(Plugin plugin) {
    this.plugin = plugin;
  }

  void start(UUID playerId, Location origin, int seconds) {
    // 10 runs per second matches the 2-tick period, so 3 seconds gives a duration of 30. The floor
    // of 1 avoids dividing by zero when seconds is zero or negative. Starting again replaces a
    // player's current effect.
    effects.put(playerId, new Effect(origin.clone(), Math.max(1L, seconds * 10L)));
    if (task == null) {
      task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, 0L, 2L);
    }
  }

  void complete(UUID playerId) {
    Effect effect = effects.get(playerId);
    if (effect != null) {
      effect.fading = true;
      // Resetting age makes the fade last 20 runs from full strength, whatever the charge reached.
      effect.age = 0L;
    }
  }

  void cancel(UUID playerId) {
    effects.remove(playerId);
    stopIfEmpty();
  }

  void clear() {
    effects.clear();
    stopIfEmpty();
  }

  private void tick() {
    Iterator<Effect> iterator = effects.values().iterator();
    while (iterator.hasNext()) {
      Effect effect = iterator.next();
      // Particle count grows while charging and shrinks while fading out.
      int count =
          effect.fading
              ? Math.max(1, 12 - (int) (effect.age * 12L / 20L))
              : 2 + (int) (10.0 * Math.min(1.0, (double) effect.age / effect.duration));
      double angle = effect.age * 0.3;
      Location point =
          effect.origin
              .clone()
              .add(
                  Math.cos(angle) * 0.65,
                  1.0 + Math.sin(angle * 0.5) * 0.45,
                  Math.sin(angle) * 0.65);
      point.getWorld().spawnParticle(Particle.END_ROD, point, count, 0.3, 0.45, 0.3, 0.01);
      effect.age++;
      // Only fading effects remove themselves; a charging effect stays until complete or cancel,
      // even after its duration.
      if (effect.fading && effect.age >= 20L) {
        iterator.remove();
      }
    }
    stopIfEmpty();
  }

  private void stopIfEmpty() {
    if (effects.isEmpty() && task != null) {
      task.cancel();
      task = null;
    }
  }

  private static final class Effect {
    private final Location origin;
    private final long duration;
    private long age;
    private boolean fading;

    private Effect(Location origin, long duration) {
      this.origin = origin;
      this.duration = duration;
    }
  }
}
