// Stand-in for the Paper server API: see README.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;

public class Display extends Entity {
  public enum Billboard { CENTER }
  public Display(Location location) { super(UUID.randomUUID(), location); }
  public void setBillboard(Billboard billboard) {}
}
