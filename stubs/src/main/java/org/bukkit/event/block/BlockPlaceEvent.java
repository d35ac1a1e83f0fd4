// Stand-in for the Paper server API: see README.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.entity.*;

public class BlockPlaceEvent extends BlockEvent {
  public BlockPlaceEvent(Block block, Player player) { super(block, player); }
}
