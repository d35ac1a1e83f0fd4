// Stand-in for the Paper server API: see README.
package org.bukkit;

import java.util.*;

public class Location {
  private final World world;
  private double x;
  private double y;
  private double z;
  private final float yaw;
  private final float pitch;

  public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public World getWorld() { return world; }
  public double getX() { return x; }
  public double getY() { return y; }
  public double getZ() { return z; }
  public float getYaw() { return yaw; }
  public float getPitch() { return pitch; }
  public int getBlockX() { return (int) Math.floor(x); }
  public int getBlockY() { return (int) Math.floor(y); }
  public int getBlockZ() { return (int) Math.floor(z); }
  @Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

  @Override
  public boolean equals(Object other) {
    return other instanceof Location at && at.world == world && at.x == x && at.y == y && at.z == z
        && at.yaw == yaw && at.pitch == pitch;
  }

  @Override public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }
  /**
   * Gives the world name and coordinates separated by spaces, unlike Bukkit, which prints a
   * Location{world=...} form.
   */
  @Override public String toString() { return world.getName() + " " + x + " " + y + " " + z; }

  public Location add(double dx, double dy, double dz) {
    x += dx;
    y += dy;
    z += dz;
    return this;
  }
}
