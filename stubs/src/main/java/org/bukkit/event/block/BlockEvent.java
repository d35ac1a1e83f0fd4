// Stand-in for the Paper server API: see README.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;

/**
 * Bukkit declares player and cancel flag on break/place events instead.
 */
public abstract class BlockEvent extends Event implements Cancellable {
  private final Block block;
  private final Player player;
  private boolean cancelled;

  protected BlockEvent(Block block, Player player) {
    this.block = block;
    this.player = player;
  }

  public Block getBlock() { return block; }
  public Player getPlayer() { return player; }
  @Override public boolean isCancelled() { return cancelled; }
  @Override public void setCancelled(boolean value) { cancelled = value; }
}
