// Stand-in for the Paper server API: see README.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;

public class Entity {
  private final UUID id;
  private Location location;

  public Entity(UUID id, Location location) {
    this.id = id;
    this.location = location.clone();
  }

  public UUID getUniqueId() { return id; }
  public Location getLocation() { return location.clone(); }
  public World getWorld() { return location.getWorld(); }

  public boolean teleport(Location destination) {
    location = destination.clone();
    return true;
  }

  /**
   * Does nothing here; Paper removes the entity from the world.
   */
  public void remove() {}
  public void setVisibleByDefault(boolean visible) {}
  public void setPersistent(boolean persistent) {}
}
