// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

import org.bukkit.entity.*;

public class PlayerChangedWorldEvent extends PlayerEvent {
  public PlayerChangedWorldEvent(Player player) { super(player); }
}
