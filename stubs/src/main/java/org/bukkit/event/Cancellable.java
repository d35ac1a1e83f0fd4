// Stand-in for the Paper server API: see README.
package org.bukkit.event;

public interface Cancellable {
  boolean isCancelled();

  void setCancelled(boolean cancelled);
}
