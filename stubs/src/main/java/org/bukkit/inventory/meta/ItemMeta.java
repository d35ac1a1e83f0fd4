// Stand-in for the Paper server API: see README.
package org.bukkit.inventory.meta;

import java.util.*;

import net.kyori.adventure.text.*;

import org.bukkit.persistence.*;

public class ItemMeta {
  private final PersistentDataContainer data = new PersistentDataContainer();

  /**
   * Drops name and lore, unlike Paper.
   */
  public void displayName(Component name) {}
  public void lore(List<Component> lines) {}
  public PersistentDataContainer getPersistentDataContainer() { return data; }
}
