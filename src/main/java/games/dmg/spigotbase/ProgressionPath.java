/* The paths a base levels up along. */
package games.dmg.spigotbase;

enum ProgressionPath {
  BASE, SIZE, FLIGHT, WARMUP, COOLDOWN
}
