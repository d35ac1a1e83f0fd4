/* A player's levels, counters, settings, base and cooldowns. */
package games.dmg.spigotbase;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Every with method returns a new record and copies any map or set it changes, so this record's
 * collections are never altered. Missing levels and counters read as 0.
 */
record PlayerState(
    UUID playerId, String latestName, Map<ProgressionPath, Integer> levels,
    Map<ProgressCounter, Long> progress, Set<String> enabledSettings, Optional<BaseLocation> base,
    Instant baseSetAt, Instant personalCooldownUntil, Map<UUID, Instant> visitorCooldownUntil) {
  /**
   * A new player starts with every setting enabled except spawnable, and with no levels, progress,
   * base or cooldowns.
   */
  static PlayerState newPlayer(UUID playerId, String name) {
    return new PlayerState(playerId, name, Map.of(), Map.of(),
        Set.of("navigation", "flight", "border", "bossbar", "visitors"), Optional.empty(), null,
        null, Map.of());
  }

  /**
   * An absent key counts as 0, so the empty maps from newPlayer need no entries.
   */
  int level(ProgressionPath path) { return levels.getOrDefault(path, 0); }
  long progress(ProgressCounter counter) { return progress.getOrDefault(counter, 0L); }
  /**
   * A setting is enabled exactly when its name is in the set.
   */
  boolean setting(String name) { return enabledSettings.contains(name); }
  int baseLevel() { return level(ProgressionPath.BASE); }
  int sizeLevel() { return level(ProgressionPath.SIZE); }
  int flightLevel() { return level(ProgressionPath.FLIGHT); }
  int warmupLevel() { return level(ProgressionPath.WARMUP); }
  int cooldownLevel() { return level(ProgressionPath.COOLDOWN); }
  long grassAndDirtBroken() { return progress(ProgressCounter.GRASS_DIRT); }
  long stoneBroken() { return progress(ProgressCounter.STONE); }
  long deepslateBroken() { return progress(ProgressCounter.DEEPSLATE); }
  long obsidianBroken() { return progress(ProgressCounter.OBSIDIAN); }
  long blocksPlacedInBase() { return progress(ProgressCounter.PLACEMENTS); }
  long totalBlocksPlaced() { return progress(ProgressCounter.TOTAL_PLACEMENTS); }
  long blocksBrokenInBase() { return progress(ProgressCounter.BASE_BREAKS); }
  boolean navigationEnabled() { return setting("navigation"); }
  boolean flightEnabled() { return setting("flight"); }
  boolean borderEnabled() { return setting("border"); }
  boolean spawnableOverlayEnabled() { return setting("spawnable"); }
  boolean bossBarEnabled() { return setting("bossbar"); }
  boolean visitorsEnabled() { return setting("visitors"); }

  /**
   * Called on each state manager access; every other field carries over unchanged.
   */
  PlayerState withLatestName(String name) {
    return new PlayerState(playerId, name, levels, progress, enabledSettings, base, baseSetAt,
        personalCooldownUntil, visitorCooldownUntil);
  }

  /**
   * put copies the map, so the previous state keeps its old level.
   */
  PlayerState withLevel(ProgressionPath path, int level) {
    return with(put(levels, path, level), progress, enabledSettings, visitorCooldownUntil);
  }

  PlayerState withProgress(ProgressCounter counter, long amount) {
    return with(levels, put(progress, counter, amount), enabledSettings, visitorCooldownUntil);
  }

  /**
   * Removing and then adding only when enabled lets one method both turn a setting on and off.
   * Enabling twice still leaves a single entry.
   */
  PlayerState withSetting(String name, boolean enabled) {
    var settings = new HashSet<>(enabledSettings);
    settings.remove(name);
    if (enabled) {
      settings.add(name);
    }
    return with(levels, progress, settings, visitorCooldownUntil);
  }

  PlayerState withSpawnableOverlayEnabled(boolean on) { return withSetting("spawnable", on); }

  /**
   * Records the set time together with the base, which is what BaseService counts the relocation
   * cooldown from. Levels, settings and cooldowns carry over.
   */
  PlayerState withBase(BaseLocation location, Instant setAt) {
    return new PlayerState(playerId, latestName, levels, progress, enabledSettings,
        Optional.of(location), setAt, personalCooldownUntil, visitorCooldownUntil);
  }

  PlayerState withPersonalCooldownUntil(Instant until) {
    return new PlayerState(playerId, latestName, levels, progress, enabledSettings, base, baseSetAt,
        until, visitorCooldownUntil);
  }

  /**
   * Stores one cooldown per owner; a later visit to the same owner replaces its time.
   */
  PlayerState withVisitorCooldown(UUID owner, Instant until) {
    return with(levels, progress, enabledSettings, put(visitorCooldownUntil, owner, until));
  }

  PlayerState withoutPersonalCooldown() { return withPersonalCooldownUntil(null); }

  /**
   * Replaces the whole cooldown map with an empty one.
   */
  PlayerState withoutVisitorCooldowns() {
    return with(levels, progress, enabledSettings, Map.of());
  }

  /**
   * Keeps identity, name, base, set time and personal cooldown; only the four collections vary.
   */
  private PlayerState with(
      Map<ProgressionPath, Integer> l, Map<ProgressCounter, Long> p, Set<String> s,
      Map<UUID, Instant> v) {
    return new PlayerState(
        playerId, latestName, l, p, s, base, baseSetAt, personalCooldownUntil, v);
  }

  /**
   * The input map is never modified, so this also works on immutable maps such as Map.of().
   */
  private static <K, V> Map<K, V> put(Map<K, V> map, K key, V value) {
    var copy = new HashMap<>(map);
    copy.put(key, value);
    return copy;
  }
}
