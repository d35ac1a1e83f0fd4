/* A base block and the facing to arrive with. */
package games.dmg.spigotbase;

import java.util.UUID;

record BaseLocation(
    UUID worldId, String worldName, int x, int y, int z, float yaw, float pitch) {}
