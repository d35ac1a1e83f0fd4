// Stand-in for the Paper server API: see README.
package org.bukkit.inventory;

import org.bukkit.*;
import org.bukkit.inventory.meta.*;

public class ItemStack {
  private final Material type;
  private ItemMeta meta = new ItemMeta();

  public ItemStack(Material type) { this.type = type; }
  public Material getType() { return type; }
  /**
   * Live meta here; Bukkit returns a copy.
   */
  public ItemMeta getItemMeta() { return meta; }

  public boolean setItemMeta(ItemMeta value) {
    meta = value;
    return true;
  }
}
