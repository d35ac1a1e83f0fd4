/* Flight in the own base and pocket world. */
package games.dmg.spigotbase;

import java.util.HashSet;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Only flight that this class turned on is ever revoked here. A player who could already fly when
 * checked is never recorded, so takeBack leaves that player alone.
 */
final class BaseFlightController implements Runnable, Listener {
  private final Server server;
  private final BaseStateManager states;
  private final SecondaryProgressionService secondary;
  private final BaseBoundsService bounds;
  private final PluginSettingsProvider settings;
  private final PocketBaseManager pockets;
  /**
   * Holds the IDs of players whose allowFlight this class set. Entries leave only through takeBack
   * or the clear in removeAllGrantedFlight.
   */
  private final HashSet<UUID> granted = new HashSet<>();

  BaseFlightController(Server server, BaseStateManager states,
      SecondaryProgressionService secondary, BaseBoundsService bounds,
      PluginSettingsProvider settings, PocketBaseManager pockets, Logger logger) {
    this.server = server;
    this.states = states;
    this.secondary = secondary;
    this.bounds = bounds;
    this.settings = settings;
    this.pockets = pockets;
  }

  @Override
  public void run() {
    server.getOnlinePlayers().forEach(this::update);
  }

  void update(Player player) {
    var id = player.getUniqueId();
    var state = states.player(id, player.getName());
    var loc = player.getLocation();
    // The flight area extends past the base square by flightMarginPerLevel for each flight level
    // above 1. For example, radius 10, margin 4 and flight level 3 give r = 10 + 4 * 2 = 18.
    int r = bounds.radius(state)
        + settings.current().flightMarginPerLevel() * (state.flightLevel() - 1);
    // Because && binds tighter than ||, the last clause is true only when the player is outside
    // both the widened square and their pocket; being in either one keeps flight.
    if (!state.flightEnabled() || !secondary.flightUnlocked(state)
        || !bounds.within(state, loc, r) && !pockets.insidePocket(id, loc)) {
      if (takeBack(player)) {
        player.sendMessage(ChatColor.YELLOW + "Base flight disabled.");
      }
    } else if (!player.getAllowFlight() && granted.add(id)) {
      player.setAllowFlight(true);
      player.sendMessage(ChatColor.GREEN + "Base flight enabled.");
    }
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    takeBack(e.getPlayer());
  }

  /**
   * Revokes flight for each online player in the set, then clears the set so that grants to
   * players no longer online are forgotten as well.
   */
  void removeAllGrantedFlight() {
    server.getOnlinePlayers().forEach(this::takeBack);
    granted.clear();
  }

  /**
   * Returns whether this class had granted flight. Flying is stopped before allowFlight is turned
   * off.
   */
  private boolean takeBack(Player player) {
    var had = granted.remove(player.getUniqueId());
    if (had) {
      player.setFlying(false);
      player.setAllowFlight(false);
    }
    return had;
  }
}
