// Stand-in for the Paper server API: see README.
package org.bukkit.event;

public enum EventPriority {
  LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
