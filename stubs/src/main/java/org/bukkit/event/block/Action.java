// Stand-in for the Paper server API: see README.
package org.bukkit.event.block;

public enum Action {
  RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
