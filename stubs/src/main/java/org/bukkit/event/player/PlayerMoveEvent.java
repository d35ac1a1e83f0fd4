// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
  private final Location from;
  /**
   * Final here; Bukkit lets listeners change the destination via setTo.
   */
  private final Location to;
  private boolean cancelled;

  public PlayerMoveEvent(Player player, Location from, Location to) {
    super(player);
    this.from = from;
    this.to = to;
  }

  public Location getFrom() { return from; }
  public Location getTo() { return to; }
  @Override public boolean isCancelled() { return cancelled; }
  @Override public void setCancelled(boolean value) { cancelled = value; }
}
