// Stand-in for the Paper server API: see README.
package org.bukkit;

import org.bukkit.generator.*;

/**
 * Unlike Bukkit's WorldCreator, this constructor does not reject a null name.
 */
public class WorldCreator {
  private final String name;
  private ChunkGenerator generator;

  public WorldCreator(String name) { this.name = name; }

  public WorldCreator generator(ChunkGenerator value) {
    generator = value;
    return this;
  }

  public String name() { return name; }
  public ChunkGenerator generator() { return generator; }
}
