/* Pocket Base level: 0 inactive, 1 Pocket Base I. */
package games.dmg.spigotbase;

record PocketBaseState(int level) {}
