/* The counters that feed the paths. */
package games.dmg.spigotbase;

enum ProgressCounter {
  GRASS_DIRT, STONE, DEEPSLATE, OBSIDIAN, PLACEMENTS, TOTAL_PLACEMENTS, BASE_BREAKS
}
