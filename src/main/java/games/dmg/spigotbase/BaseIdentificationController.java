/* Labels over other players' nearby bases. */
package games.dmg.spigotbase;

import java.util.HashSet;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * For each viewer, every run rebuilds the set of owners whose base is near, shows or moves their
 * labels through BukkitBaseLabels, then drops labels for owners not in that set.
 */
final class BaseIdentificationController implements Runnable, Listener {
  private final Server server;
  private final BaseStateManager states;
  private final BaseBoundsService bounds;
  private final BukkitBaseLabels labels;
  private final Logger logger;
  /**
   * Turned off after the first runtime error and never turned back on, so every later run returns
   * at once.
   */
  private boolean enabled = true;

  BaseIdentificationController(Server server, BaseStateManager states, BaseBoundsService bounds,
      BukkitBaseLabels labels, Logger logger) {
    this.server = server;
    this.states = states;
    this.bounds = bounds;
    this.labels = labels;
    this.logger = logger;
  }

  @Override
  public void run() {
    if (!enabled) {
      return;
    }
    try {
      for (var viewer : server.getOnlinePlayers()) {
        var loc = viewer.getLocation();
        var shown = new HashSet<UUID>();
        for (var owner : states.knownPlayers().values()) {
          var base = owner.base().orElse(null);
          // A base gets a label when it belongs to someone else, sits in the viewer's world, and
          // lies within the owner's radius plus 16 by straight-line XZ distance, not by the square
          // bounds. For example, radius 10 and a viewer 20 blocks away gives 20 <= 26, so the
          // label is shown.
          if (base == null || owner.playerId().equals(viewer.getUniqueId())
              || !base.worldId().equals(loc.getWorld().getUID())
              || Math.hypot(base.x() - loc.getBlockX(), base.z() - loc.getBlockZ())
                  > bounds.radius(owner) + 16) {
            continue;
          }
          // The label floats 2.5 blocks above the base block and is centred on it by the 0.5
          // offsets.
          labels.show(viewer, owner.playerId(),
              new Location(loc.getWorld(), base.x() + 0.5, base.y() + 2.5, base.z() + 0.5),
              owner.latestName() + "'s Base");
          shown.add(owner.playerId());
        }
        // This must come after the owner loop, once per viewer, because it removes every label
        // whose owner was not added to shown during this run.
        labels.retain(viewer, shown);
      }
    } catch (RuntimeException e) {
      logger.log(Level.WARNING, "Base labels are off after an error", e);
      enabled = false;
    }
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    labels.clear(e.getPlayer().getUniqueId());
  }

  void close() {
    labels.clearAll();
  }
}
