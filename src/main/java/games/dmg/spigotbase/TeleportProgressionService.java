/* Warmup and cooldown levels from building in the base. */
package games.dmg.spigotbase;

record TeleportProgressionService(PluginSettingsProvider settings) {
  /**
   * Recomputes both levels from the current counters without changing them: warmup from placements
   * in the base, cooldown from breaks in the base. Math.max keeps any higher level already earned.
   */
  PlayerState apply(PlayerState state) {
    PluginSettings current = settings.current();
    return state
        .withLevel(ProgressionPath.WARMUP, Math.max(state.warmupLevel(),
            current.levelReached(ProgressionPath.WARMUP, state.blocksPlacedInBase())))
        .withLevel(ProgressionPath.COOLDOWN, Math.max(state.cooldownLevel(),
            current.levelReached(ProgressionPath.COOLDOWN, state.blocksBrokenInBase())));
  }
}
