/* Admin changes to levels and counters. */
package games.dmg.spigotbase;

import java.util.Locale;

/**
 * Each method only returns a new PlayerState and stores nothing, so the caller must hand the
 * result to the state manager for it to be kept.
 */
record AdminProgressionService(PluginSettingsProvider settings) {
  PlayerState setLevel(PlayerState state, ProgressionPath path, int level) {
    // The highest allowed level is the number of thresholds configured for the path. With three
    // thresholds, for example, the accepted range is 0 to 3 inclusive.
    int max = settings.current().thresholds().get(path).size();
    if (level < 0 || level > max) {
      throw new IllegalArgumentException("The " + path.name().toLowerCase(Locale.ROOT)
          + " level must be between 0 and " + max + ".");
    }
    return state.withLevel(path, level);
  }

  PlayerState setProgress(PlayerState state, ProgressCounter counter, long amount) {
    if (amount < 0) {
      throw new IllegalArgumentException("The progress amount cannot be negative.");
    }
    return state.withProgress(counter, amount);
  }

  PlayerState resetPath(PlayerState state, ProgressionPath path) {
    // The reset also zeroes the counter this switch pairs with the path. Size and warmup share
    // PLACEMENTS, and flight and cooldown share BASE_BREAKS, so resetting one path clears its
    // partner's counted progress but leaves the partner's level.
    ProgressCounter counter = switch (path) {
      case SIZE, WARMUP -> ProgressCounter.PLACEMENTS;
      case FLIGHT, COOLDOWN -> ProgressCounter.BASE_BREAKS;
      case BASE -> throw new IllegalArgumentException("Reset all instead of base.");
    };
    return state.withLevel(path, 0).withProgress(counter, 0);
  }
}
