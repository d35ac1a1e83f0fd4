/* Points players outside their base to it. */
package games.dmg.spigotbase;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

record BaseNavigationController(
    Server server, BaseStateManager states, PluginSettingsProvider settings) implements Runnable {
  @Override
  public void run() {
    // A new bounds service is built on each run from the same provider, so the radius check reads
    // the current settings.
    var bounds = new BaseBoundsService(settings);
    for (var player : server.getOnlinePlayers()) {
      var state = states.player(player.getUniqueId(), player.getName());
      var loc = player.getLocation();
      var base = state.base().orElse(null);
      if (!state.navigationEnabled() || base == null
          || !base.worldId().equals(loc.getWorld().getUID()) || bounds.contains(state, loc)) {
        continue;
      }
      var dx = base.x() + 0.5 - loc.getX();
      var dz = base.z() + 0.5 - loc.getZ();
      // atan2(dx, -dz) gives a bearing of 0 toward north (negative Z), turning toward east.
      // Multiplying by 4/PI and rounding gives eighth-turns, and floorMod folds -4..4 into 0..7.
      // For example, due east gives PI/2 = 2 (E), due west gives -2 = 6 (W), and due south gives 4
      // or -4, both 4 (S).
      int point = Math.floorMod(Math.round(Math.atan2(dx, -dz) * 4 / Math.PI), 8);
      player.sendActionBar(Component.text("Base: " + Math.round(Math.hypot(dx, dz)) + " blocks "
          + "N NE E SE S SW W NW".split(" ")[point]));
    }
  }
}
