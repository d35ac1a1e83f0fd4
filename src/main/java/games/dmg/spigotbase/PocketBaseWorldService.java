/* Loads or creates pocket worlds with a floor. */
package games.dmg.spigotbase;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.generator.ChunkGenerator;

record PocketBaseWorldService(Server server, PluginSettingsProvider settings) {
  /**
   * Height of the floor layer; arrivals and the fall check elsewhere are measured from it.
   */
  static final int FLOOR_Y = 64;

  /**
   * The world is named pocket_ plus the owner's UUID and uses an empty chunk generator.
   */
  World world(UUID owner) {
    World world =
        server.createWorld(new WorldCreator("pocket_" + owner).generator(new ChunkGenerator() {}));
    // The floor is laid only while block 0,64,0 is air, so a world with a floor is not redrawn.
    // Radius 3 fills a 7 by 7 square, 49 blocks.
    if (world.getBlockAt(0, FLOOR_Y, 0).getType() == Material.AIR) {
      var floor = Material.matchMaterial(settings.current().pocketBaseFloor());
      int r = settings.current().pocketBaseRadius();
      for (int x = -r; x <= r; x++) {
        for (int z = -r; z <= r; z++) {
          world.getBlockAt(x, FLOOR_Y, z).setType(floor);
        }
      }
    }
    return world;
  }
}
