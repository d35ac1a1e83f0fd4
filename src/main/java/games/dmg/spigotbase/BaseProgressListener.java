/* Counts breaks and placements, announces levels, shows a progress bar. */
package games.dmg.spigotbase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Each counted block event becomes one state update. The states before and after are then compared
 * to announce new levels and to refresh one boss bar per player for the next base level.
 */
final class BaseProgressListener implements Listener {
  /**
   * Index level - 1 names a level just unlocked, and index level names the next base level.
   */
  private static final List<String> ROMAN = List.of("I", "II", "III", "IV");
  /**
   * Holds one bar per player, reused across events and updated in place.
   */
  private final Map<UUID, BossBar> bars = new HashMap<>();
  private final BaseStateManager states;
  private final BaseProgressionService base;
  private final SecondaryProgressionService secondary;
  private final TeleportProgressionService teleport;
  private final SpawnableOverlayProgressionService overlay;
  private final BaseBoundsService bounds;
  private final PluginSettingsProvider settings;

  BaseProgressListener(Plugin plugin, BaseStateManager states, BaseProgressionService base,
      SecondaryProgressionService secondary, TeleportProgressionService teleport,
      SpawnableOverlayProgressionService overlay, BaseBoundsService bounds,
      PluginSettingsProvider settings) {
    this.states = states;
    this.base = base;
    this.secondary = secondary;
    this.teleport = teleport;
    this.overlay = overlay;
    this.bounds = bounds;
    this.settings = settings;
  }

  /**
   * At MONITOR priority with ignoreCancelled, only breaks that no other listener cancelled are
   * counted, after the others have run.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onBreak(BlockBreakEvent event) {
    var block = event.getBlock();
    update(event.getPlayer(), block.getLocation(),
        state -> base.recordBreak(state, block.getType()), secondary::recordBaseBreak);
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onPlace(BlockPlaceEvent event) {
    update(event.getPlayer(), event.getBlock().getLocation(), overlay::recordPlacement,
        secondary::recordPlacement);
  }

  /**
   * The bar is only forgotten here; it is not hidden from the leaving player.
   */
  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    bars.remove(event.getPlayer().getUniqueId());
  }

  /**
   * Hides each bar from its player if that player is still online, then forgets all bars.
   */
  void removeAllBossBars() {
    bars.forEach((id, bar) -> {
      Player player = Bukkit.getServer().getPlayer(id);
      if (player != null) {
        player.hideBossBar(bar);
      }
    });
    bars.clear();
  }

  private void update(Player player, Location at, UnaryOperator<PlayerState> record,
      UnaryOperator<PlayerState> inBase) {
    UUID id = player.getUniqueId();
    PlayerState before = states.player(id, player.getName());
    // The record step runs on every event. Only inside the player's own base are the in-base
    // counter and then teleport progression applied on top, in that order.
    PlayerState after = states.update(id, player.getName(), state -> bounds.contains(state, at)
        ? teleport.apply(inBase.apply(record.apply(state))) : record.apply(state));
    for (ProgressionPath path : ProgressionPath.values()) {
      // Turns an enum name into a display name, so SIZE becomes Size.
      String name = path.name().charAt(0) + path.name().substring(1).toLowerCase(Locale.ROOT);
      // Each level crossed in a single event gets its own message, so a jump from 1 to 3 sends
      // two. Base uses numerals, as in Base II, and the other paths use numbers, as in Size level
      // 2.
      for (int level = before.level(path) + 1; level <= after.level(path); level++) {
        player.sendMessage(ChatColor.GREEN + name
            + (path == ProgressionPath.BASE ? " " + ROMAN.get(level - 1) : " level " + level)
            + " unlocked!");
      }
    }
    if (overlay.unlocked(after) && !overlay.unlocked(before)) {
      player.sendMessage(ChatColor.GREEN
          + "Spawnable overlay unlocked! Enable it with /basesettings spawnable enable.");
    }
    // At base level n the bar shows counter n against base threshold n. For example, level 1 shows
    // the second counter and the second threshold; from level 4 no bar is shown.
    int level = after.baseLevel();
    if (after.bossBarEnabled() && level < 4) {
      ProgressCounter counter = ProgressCounter.values()[level];
      long count = after.progress(counter);
      long threshold = settings.current().thresholds().get(ProgressionPath.BASE).get(level);
      // The counter name is lower-cased with underscores turned into slashes, so GRASS_DIRT
      // becomes grass/dirt.
      var name = Component.text("Base " + ROMAN.get(level) + ": " + count + "/" + threshold + " "
          + counter.name().toLowerCase(Locale.ROOT).replace('_', '/'));
      // Clamped to 1 because the counter keeps rising past the threshold; 150/100 shows a full
      // bar.
      float progress = Math.min(1f, (float) count / threshold);
      // The bar is created only the first time. Name and progress are set again on the next line
      // so that a reused bar shows this event's values.
      BossBar bar = bars.computeIfAbsent(id,
          key -> BossBar.bossBar(name, progress, BossBar.Color.GREEN, BossBar.Overlay.PROGRESS));
      player.showBossBar(bar.name(name).progress(progress));
    } else if (bars.containsKey(id)) {
      player.hideBossBar(bars.remove(id));
    }
  }
}
