/* Where a player entered their Pocket Base. */
package games.dmg.spigotbase;

import java.util.UUID;

record KeystoneReturnLocation(
    UUID worldId, String worldName, double x, double y, double z, float yaw, float pitch) {}
