// Stand-in for the Paper server API: see README.
package org.bukkit.inventory;

public interface Recipe {
  ItemStack getResult();
}
