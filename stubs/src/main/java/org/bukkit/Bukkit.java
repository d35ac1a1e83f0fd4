// Stand-in for the Paper server API: see README.
package org.bukkit;

import org.bukkit.entity.*;

public final class Bukkit {
  private static Server server;

  public static Server getServer() { return server; }
  public static void setServer(Server value) { server = value; }
  public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
}
