// Stand-in for the Paper server API: see README.
package org.bukkit.inventory;

public class CraftingInventory {
  private final Recipe recipe;
  private ItemStack result;

  public CraftingInventory(Recipe recipe) {
    this.recipe = recipe;
    result = recipe.getResult();
  }

  public Recipe getRecipe() { return recipe; }
  public ItemStack getResult() { return result; }
  public void setResult(ItemStack value) { result = value; }
}
