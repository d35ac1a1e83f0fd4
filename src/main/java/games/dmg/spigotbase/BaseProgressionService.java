/* Base levels I to IV from mining. */
package games.dmg.spigotbase;

import org.bukkit.Material;

record BaseProgressionService(PluginSettingsProvider settings) {
  PlayerState recordBreak(PlayerState state, Material material) {
    PluginSettings current = settings.current();
    for (var entry : current.blocks().entrySet()) {
      if (entry.getValue().contains(material.name())) {
        state = state.withProgress(entry.getKey(), state.progress(entry.getKey()) + 1);
        int level = state.baseLevel();
        // The first four counters feed base levels I to IV.
        while (level < 4 && state.progress(ProgressCounter.values()[level])
            >= current.thresholds().get(ProgressionPath.BASE).get(level)) {
          level++;
        }
        return state.withLevel(ProgressionPath.BASE, level);
      }
    }
    return state;
  }
}
