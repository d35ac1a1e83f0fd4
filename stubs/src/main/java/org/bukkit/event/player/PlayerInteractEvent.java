// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.*;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
  private final Action action;
  private final ItemStack item;
  private Result useItem = Result.DEFAULT;

  public PlayerInteractEvent(Player player, Action action, ItemStack item) {
    super(player);
    this.action = action;
    this.item = item;
  }

  public Action getAction() { return action; }
  public ItemStack getItem() { return item; }
  public Result useItemInHand() { return useItem; }
  /**
   * Bukkit tests the interacted-block result; this stub keeps only the item-in-hand result.
   */
  @Override public boolean isCancelled() { return useItem == Result.DENY; }

  @Override
  public void setCancelled(boolean value) {
    useItem = value ? Result.DENY : Result.DEFAULT;
  }
}
