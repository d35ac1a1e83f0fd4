/* Size level from base placements, flight level from base breaks. */
package games.dmg.spigotbase;

record SecondaryProgressionService(PluginSettingsProvider settings) {
  /**
   * Adds one placement and raises the size level to the thresholds now reached. Math.max never
   * lowers an earned level, even if the thresholds are raised later. Thresholds [10, 50] and 49
   * earlier placements give 50 and size level 2.
   */
  PlayerState recordPlacement(PlayerState state) {
    long placed = state.blocksPlacedInBase() + 1;
    return state.withProgress(ProgressCounter.PLACEMENTS, placed).withLevel(ProgressionPath.SIZE,
        Math.max(state.sizeLevel(), settings.current().levelReached(ProgressionPath.SIZE, placed)));
  }

  /**
   * Works like recordPlacement, but counts base breaks and raises the flight level.
   */
  PlayerState recordBaseBreak(PlayerState state) {
    long broken = state.blocksBrokenInBase() + 1;
    return state.withProgress(ProgressCounter.BASE_BREAKS, broken).withLevel(ProgressionPath.FLIGHT,
        Math.max(state.flightLevel(),
            settings.current().levelReached(ProgressionPath.FLIGHT, broken)));
  }

  /**
   * Flight needs only the first flight threshold reached; higher levels add nothing to this check.
   */
  boolean flightUnlocked(PlayerState state) {
    return state.flightLevel() >= 1;
  }
}
