/* Relocation cooldown and spawn distance. */
package games.dmg.spigotbase;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

record BaseService(PluginSettingsProvider settings) {
  /**
   * The time left is baseSetAt plus the cooldown minus now. The result is empty when no base was
   * ever set or the time left is zero or less. For example, a base set 10 minutes ago with a
   * 30-minute cooldown leaves 20 minutes.
   */
  Optional<Duration> relocationRemaining(PlayerState state, Instant now) {
    return Optional.ofNullable(state.baseSetAt())
        .map(at -> Duration.between(now, at)
            .plusMinutes(settings.current().relocationCooldownMinutes()))
        .filter(left -> left.compareTo(Duration.ZERO) > 0);
  }

  /**
   * Positive when the base is closer to spawn than the configured minimum, rounded up; zero or
   * less means far enough. For example, minimum 500 and distance 480.2 give ceil(19.8) = 20.
   */
  int remainingSpawnDistance(BaseLocation base, double spawnX, double spawnZ) {
    return (int) Math.ceil(settings.current().minimumSpawnDistance()
        - Math.hypot(base.x() - spawnX, base.z() - spawnZ));
  }

  PlayerState setBase(PlayerState state, BaseLocation base, Instant now) {
    return state.withBase(base, now);
  }
}
