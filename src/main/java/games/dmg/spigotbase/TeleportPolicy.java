/* Warmup and cooldown seconds for a player. */
package games.dmg.spigotbase;

record TeleportPolicy(PluginSettingsProvider settings) {
  /**
   * Base warmup 10, level 3 and 2 per level gives 10 - 6 = 4 seconds; higher levels stop at 0.
   */
  int warmup(PlayerState state) {
    var s = settings.current();
    return Math.max(
        0, s.teleportWarmupSeconds() - state.warmupLevel() * s.warmupReductionSeconds());
  }

  /**
   * Same calculation for the cooldown, using its own base value and reduction.
   */
  int cooldown(PlayerState state) {
    var s = settings.current();
    return Math.max(
        0, s.teleportCooldownSeconds() - state.cooldownLevel() * s.cooldownReductionSeconds());
  }
}
