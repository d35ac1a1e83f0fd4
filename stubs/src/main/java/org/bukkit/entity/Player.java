// Stand-in for the Paper server API: see README.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.audience.*;
import net.kyori.adventure.bossbar.*;
import net.kyori.adventure.text.*;
import net.kyori.adventure.text.serializer.plain.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;

/** What a player would see is printed as "[Name] text", without colour codes. */
public class Player extends Entity implements CommandSender, Audience {
  private final String name;
  private final Map<Particle, Integer> particles = new TreeMap<>();
  private boolean op;
  private boolean allowFlight;
  private float fallDistance;
  private ItemStack itemInHand;

  /** The id comes from the name, as in offline mode. */
  public Player(String name, Location location) {
    super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
    this.name = name;
  }

  static String plain(Component text) {
    return PlainTextComponentSerializer.plainText().serialize(text);
  }

  private void print(String text) {
    Bukkit.getServer().print("[" + name + "] " + text.replaceAll("\u00a7.", ""));
  }

  @Override public String getName() { return name; }
  public void setOp(boolean value) { op = value; }
  /**
   * Any permission follows op alone, where Bukkit also weighs attachments and each permission's
   * default.
   */
  @Override public boolean hasPermission(String permission) { return op; }
  @Override public void sendMessage(String message) { print(message); }
  @Override public void sendActionBar(Component message) { print("action bar: " + plain(message)); }
  @Override public void showBossBar(BossBar bar) { print("boss bar: " + plain(bar.name())); }
  @Override public void hideBossBar(BossBar bar) { print("boss bar hidden"); }
  public boolean getAllowFlight() { return allowFlight; }

  public void setAllowFlight(boolean value) {
    print("may fly: " + value);
    allowFlight = value;
  }

  /** Nobody flies on the console. */
  public void setFlying(boolean value) {}
  public ItemStack getItemInHand() { return itemInHand; }
  public void setItemInHand(ItemStack item) { itemInHand = item; }
  public float getFallDistance() { return fallDistance; }
  public void setFallDistance(float value) { fallDistance = value; }

  /**
   * No PlayerTeleportEvent is fired, unlike Paper, so nothing can cancel the move.
   */
  public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
    World from = getWorld();
    teleport(to);
    print("teleported to " + to);
    if (from != to.getWorld()) {
      Bukkit.getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
    }
    return true;
  }

  /**
   * Only tallies the count per particle for takeParticles; the position is ignored.
   */
  public void spawnParticle(Particle particle, double x, double y, double z, int count) {
    particles.merge(particle, count, Integer::sum);
  }

  public String takeParticles() {
    String seen = particles.toString();
    particles.clear();
    return seen;
  }

  public void showEntity(Plugin plugin, Entity entity) {
    print("sees " + plain(((TextDisplay) entity).text()) + " at " + entity.getLocation());
  }
}
