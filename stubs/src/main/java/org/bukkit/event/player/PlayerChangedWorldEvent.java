// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.*;
import org.bukkit.entity.*;

public class PlayerChangedWorldEvent extends PlayerEvent {
  private final World from;

  public PlayerChangedWorldEvent(Player player, World from) {
    super(player);
    this.from = from;
  }

  public World getFrom() { return from; }
}
