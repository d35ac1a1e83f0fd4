// Stand-in for the Paper server API: see README.
package org.bukkit.event.inventory;

import org.bukkit.event.*;
import org.bukkit.inventory.*;

/**
 * Bukkit's version extends InventoryEvent; this one extends Event directly.
 */
public class PrepareItemCraftEvent extends Event {
  private final CraftingInventory inventory;
  private final InventoryView view;

  public PrepareItemCraftEvent(CraftingInventory inventory, InventoryView view) {
    this.inventory = inventory;
    this.view = view;
  }

  public Recipe getRecipe() { return inventory.getRecipe(); }
  public InventoryView getView() { return view; }
  public CraftingInventory getInventory() { return inventory; }
}
