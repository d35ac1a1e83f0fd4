/* A safe spot at or above a base. */
package games.dmg.spigotbase;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.World;

final class SafeBaseDestination {
  Optional<Location> find(World world, BaseLocation base) {
    int x = base.x();
    int z = base.z();
    for (int y = base.y(); y <= base.y() + 16; y++) {
      if (standable(world, x, y, z)) {
        return Optional.of(new Location(world, x + 0.5, y, z + 0.5, base.yaw(), base.pitch()));
      }
    }
    return Optional.empty();
  }

  /* Solid dry ground below, and room to stand in dry passable blocks at feet and head. */
  static boolean standable(World world, int x, int y, int z) {
    var ground = world.getBlockAt(x, y - 1, z);
    var feet = world.getBlockAt(x, y, z);
    var head = world.getBlockAt(x, y + 1, z);
    return !ground.isPassable() && !ground.isLiquid() && feet.isPassable() && !feet.isLiquid()
        && head.isPassable() && !head.isLiquid();
  }
}
