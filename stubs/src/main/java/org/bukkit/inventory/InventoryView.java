// Stand-in for the Paper server API: see README.
package org.bukkit.inventory;

import org.bukkit.entity.*;

public class InventoryView {
  private final Entity player;

  public InventoryView(Entity player) { this.player = player; }
  public Entity getPlayer() { return player; }
}
