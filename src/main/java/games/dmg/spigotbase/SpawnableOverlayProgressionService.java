/* Counts placements toward the spawnable overlay. */
package games.dmg.spigotbase;

record SpawnableOverlayProgressionService(PluginSettingsProvider settings) {
  /**
   * Counts every placement on a counter separate from PLACEMENTS, which recordPlacement in
   * SecondaryProgressionService advances.
   */
  PlayerState recordPlacement(PlayerState state) {
    return state.withProgress(ProgressCounter.TOTAL_PLACEMENTS, state.totalBlocksPlaced() + 1);
  }

  /**
   * A threshold of 0 unlocks the overlay from the start.
   */
  boolean unlocked(PlayerState state) {
    return state.totalBlocksPlaced() >= settings.current().spawnableOverlayUnlockPlacements();
  }
}
