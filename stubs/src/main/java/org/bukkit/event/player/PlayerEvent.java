// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public abstract class PlayerEvent extends Event {
  private final Player player;

  protected PlayerEvent(Player player) { this.player = player; }
  public final Player getPlayer() { return player; }
}
