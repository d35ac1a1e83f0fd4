// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.entity.*;

public class PlayerQuitEvent extends PlayerEvent {
  public PlayerQuitEvent(Player player) { super(player); }
}
