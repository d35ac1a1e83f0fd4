// Stand-in for the Paper server API: see README.
package org.bukkit;

import java.util.*;

public enum Material {
  AIR(1), WATER(1), LAVA(1), TORCH(1), FIRE(1), SOUL_FIRE(1), POWDER_SNOW(1),
  GRASS_BLOCK, DIRT, COARSE_DIRT, PODZOL, STONE, COBBLESTONE, ANDESITE, DIORITE, GRANITE,
  DEEPSLATE, COBBLED_DEEPSLATE, OBSIDIAN, CRYING_OBSIDIAN, SMOOTH_STONE, MAGMA_BLOCK, CACTUS,
  CAMPFIRE, SOUL_CAMPFIRE, RECOVERY_COMPASS(2), NETHERITE_INGOT(2), ENDER_PEARL(2);

  /** 0: solid block, 1: block one can stand in, 2: item. */
  private final int kind;

  Material() { this(0); }
  Material(int kind) { this.kind = kind; }
  public boolean isBlock() { return kind < 2; }
  public boolean isSolid() { return kind == 0; }

  /**
   * Only exact names, ignoring case; Bukkit also accepts a minecraft: prefix and spaces.
   */
  public static Material matchMaterial(String name) {
    return Arrays.stream(values()).filter(m -> m.name().equalsIgnoreCase(name)).findAny()
        .orElse(null);
  }
}
