// Stand-in for the Paper server API: see README.
package org.bukkit.inventory;

import org.bukkit.*;

public class ShapedRecipe implements Recipe {
  private final NamespacedKey key;
  private final ItemStack result;

  public ShapedRecipe(NamespacedKey key, ItemStack result) {
    this.key = key;
    this.result = result;
  }

  public NamespacedKey getKey() { return key; }
  @Override public ItemStack getResult() { return result; }
  /**
   * Discards shape and ingredients; Bukkit stores them.
   */
  public ShapedRecipe shape(String... rows) { return this; }
  public ShapedRecipe setIngredient(char letter, Material material) { return this; }
}
