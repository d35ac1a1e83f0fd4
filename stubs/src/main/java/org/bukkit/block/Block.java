// Stand-in for the Paper server API: see README.
package org.bukkit.block;

import org.bukkit.*;

public class Block {
  private final Location location;
  private Material type;

  public Block(Location location, Material type) {
    this.location = location;
    this.type = type;
  }

  public Material getType() { return type; }
  public void setType(Material value) { type = value; }
  /**
   * Uses Material.isSolid; Bukkit instead tests the block's collision shape.
   */
  public boolean isPassable() { return !type.isSolid(); }
  public boolean isLiquid() { return type == Material.WATER || type == Material.LAVA; }
  public byte getLightFromBlocks() { return (byte) location.getWorld().lightAt(location); }
  public Location getLocation() { return location.clone(); }
}
