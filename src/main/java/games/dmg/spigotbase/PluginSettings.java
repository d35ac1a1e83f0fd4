/* Settings from config.yml. */
package games.dmg.spigotbase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Values are only range-checked in from(). Each list in thresholds is read in order by
 * levelReached, so it only works as intended when sorted ascending. blocks holds a set of block
 * names for each of the first four counters.
 */
record PluginSettings(
    int minimumSpawnDistance, int relocationCooldownMinutes, int spawnableOverlayUnlockPlacements,
    int baseRadius, int radiusPerSizeLevel, int flightMarginPerLevel, int teleportWarmupSeconds,
    int warmupReductionSeconds, int teleportCooldownSeconds, int cooldownReductionSeconds,
    int pocketBaseUnlockLevel, int pocketBaseRadius, String pocketBaseFloor,
    Map<ProgressionPath, List<Long>> thresholds, Map<ProgressCounter, Set<String>> blocks) {
  /**
   * Every missing or malformed value surfaces as an IllegalArgumentException. This covers a key
   * that is not a list, a negative number, and a base list without four entries.
   */
  static PluginSettings from(Map<String, Object> values) {
    var c = new YamlConfiguration(); // reads nested keys by dotted path
    // Written before the incoming values are copied in, so a supplied minimum-spawn-distance
    // overrides it. An omitted one reads as 0 instead of failing number().
    c.set("minimum-spawn-distance", 0);
    values.forEach(c::set);
    var thresholds = new HashMap<ProgressionPath, List<Long>>();
    for (var path : ProgressionPath.values()) {
      // Each path needs its own list, for example thresholds.warmup for WARMUP. list() throws if
      // that key is absent or holds a single value.
      thresholds.put(path, c.getLongList(list(c, "thresholds." + key(path))));
    }
    // Only the base path has a fixed length, which caps the base level at 4. The other paths may
    // have any number of entries.
    if (thresholds.get(ProgressionPath.BASE).size() != 4) {
      throw new IllegalArgumentException("thresholds.base must have 4 entries");
    }
    var blocks = new HashMap<ProgressCounter, Set<String>>();
    // Takes the first four constants by position: GRASS_DIRT, STONE, DEEPSLATE and OBSIDIAN.
    // Reordering ProgressCounter changes which blocks.* keys are required. GRASS_DIRT reads
    // blocks.grass-dirt.
    for (var counter : List.of(ProgressCounter.values()).subList(0, 4)) {
      blocks.put(counter, Set.copyOf(c.getStringList(list(c, "blocks." + key(counter)))));
    }
    // pocket-base-floor is not checked here and is null if absent. PluginSettingsValidator is what
    // rejects an unknown floor name.
    return new PluginSettings(number(c, "minimum-spawn-distance"),
        number(c, "relocation-cooldown-minutes"), number(c, "spawnable-overlay-unlock-placements"),
        number(c, "base-radius"), number(c, "radius-per-size-level"),
        number(c, "flight-margin-per-level"), number(c, "teleport-warmup-seconds"),
        number(c, "warmup-reduction-seconds"), number(c, "teleport-cooldown-seconds"),
        number(c, "cooldown-reduction-seconds"), number(c, "pocket-base-unlock-level"),
        number(c, "pocket-base-radius"), c.getString("pocket-base-floor"), thresholds, blocks);
  }

  /**
   * With base radius 16 and 8 per size level, level 2 gives 16 + 8 * 2 = 32.
   */
  int radius(int sizeLevel) {
    return baseRadius + radiusPerSizeLevel * sizeLevel;
  }

  /**
   * Counts the leading thresholds at or below the progress and stops at the first larger one. For
   * [10, 50, 200] and progress 60 it returns 2. Progress 9 gives 0.
   */
  int levelReached(ProgressionPath path, long progress) {
    return (int) thresholds.get(path).stream().takeWhile(t -> t <= progress).count();
  }

  private static String key(Enum<?> name) {
    return name.name().toLowerCase(Locale.ROOT).replace('_', '-');
  }

  /**
   * Returns the key unchanged so the caller can pass it straight to getLongList or getStringList
   * once its type is known.
   */
  private static String list(YamlConfiguration c, String key) {
    if (c.get(key) instanceof List) {
      return key;
    }
    throw new IllegalArgumentException(key + " must be a list");
  }

  /**
   * A decimal such as 2.5 is still a Number and is truncated to 2 by intValue(). A missing key
   * gives null, which fails the instanceof check.
   */
  private static int number(YamlConfiguration c, String key) {
    if (c.get(key) instanceof Number n && n.intValue() >= 0) {
      return n.intValue();
    }
    throw new IllegalArgumentException(key + " must be a non-negative integer");
  }
}
