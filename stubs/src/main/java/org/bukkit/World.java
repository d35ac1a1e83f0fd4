// Stand-in for the Paper server API: see README.
package org.bukkit;

import java.util.*;
import java.util.function.*;

import org.bukkit.block.*;
import org.bukkit.entity.*;

/** Flat: grass at y 63, dirt at 60 to 62, stone below; else all air. */
public class World {
  private final String name;
  private final UUID uid;
  private final boolean flat;
  private final Map<List<Integer>, Block> blocks = new HashMap<>();

  public World(String name, boolean flat) {
    this.name = name;
    // The UID follows from the name alone, whereas Bukkit keeps a random UID per world.
    uid = UUID.nameUUIDFromBytes(name.getBytes());
    this.flat = flat;
  }

  public UUID getUID() { return uid; }
  public String getName() { return name; }
  public int getMinHeight() { return -64; }
  public int getMaxHeight() { return 320; }

  public Block getBlockAt(int x, int y, int z) {
    Material generated =
        !flat || y < -64 || y > 63 ? Material.AIR
            : y == 63 ? Material.GRASS_BLOCK : y >= 60 ? Material.DIRT : Material.STONE;
    return blocks.computeIfAbsent(
        List.of(x, y, z), key -> new Block(new Location(this, x, y, z), generated));
  }

  /** 14 minus the distance to the nearest torch, counted along the axes. */
  public int lightAt(Location at) {
    return blocks.values().stream()
        .filter(block -> block.getType() == Material.TORCH)
        .map(Block::getLocation)
        .mapToInt(torch -> 14 - Math.abs(torch.getBlockX() - at.getBlockX())
            - Math.abs(torch.getBlockY() - at.getBlockY())
            - Math.abs(torch.getBlockZ() - at.getBlockZ()))
        .reduce(0, Math::max);
  }

  public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

  public void spawnParticle(
      Particle particle, Location at, int count, double dx, double dy, double dz, double extra) {
    Bukkit.getServer().getOnlinePlayers().stream()
        .filter(player -> player.getWorld() == this)
        .forEach(player -> player.spawnParticle(particle, at.getX(), at.getY(), at.getZ(), count));
  }

  public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> setup) {
    // Always creates a TextDisplay, so any other type throws ClassCastException, unlike Bukkit,
    // which spawns the requested type.
    T entity = type.cast(new TextDisplay(at));
    setup.accept(entity);
    return entity;
  }
}
