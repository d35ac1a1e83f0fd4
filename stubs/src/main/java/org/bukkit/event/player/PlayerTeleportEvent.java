// Stand-in for the Paper server API: see README.
package org.bukkit.event.player;

public final class PlayerTeleportEvent {
  public enum TeleportCause { PLUGIN }
}
