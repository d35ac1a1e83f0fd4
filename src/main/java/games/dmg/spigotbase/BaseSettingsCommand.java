/* /basesettings: lists or changes base settings. */
package games.dmg.spigotbase;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Settings are stored as names in the player's enabled set, and this command accepts only names in
 * SETTINGS.
 */
record BaseSettingsCommand(BaseStateManager states, PluginSettingsProvider settings,
    BaseFlightController flight, PocketBaseManager pockets)
    implements CommandExecutor, TabCompleter {
  private static final List<String> SETTINGS =
      List.of("navigation", "flight", "border", "spawnable", "bossbar", "visitors");

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!(sender instanceof Player player)) {
      sender.sendMessage("Only players can change base settings.");
      return true;
    }
    var id = player.getUniqueId();
    var state = states.player(id, player.getName());
    if (args.length == 0) {
      player.sendMessage(String.join(" ", SETTINGS.stream()
          .map(s -> s + (state.setting(s) ? "=enabled" : "=disabled")).toList()));
      // The pocket base counts as active from pocket level 1.
      player.sendMessage("Pocket Base: " + (pockets.state(id).level() >= 1 ? "" : "in") + "active");
      return true;
    }
    var setting = args[0];
    // Any argument count other than exactly two leaves mode empty. An empty mode fails the
    // enable|disable match and leads to the usage text.
    var mode = args.length == 2 ? args[1] : "";
    boolean enable = mode.equals("enable");
    boolean spawnable = enable && setting.equals("spawnable");
    // Refusals are checked in order: unknown setting or mode first, then, only when enabling
    // spawnable, the placement unlock and then an established base. Disabling spawnable needs
    // neither check.
    var refusal = !SETTINGS.contains(setting) || !mode.matches("enable|disable")
        ? "Usage: /basesettings [" + String.join("|", SETTINGS) + "] [enable|disable]"
        : spawnable
            && state.totalBlocksPlaced() < settings.current().spawnableOverlayUnlockPlacements()
        ? "You have not unlocked the spawnable overlay."
        : spawnable && (state.baseLevel() < 1 || state.base().isEmpty())
        ? "You do not have an established base." : null;
    if (refusal != null) {
      player.sendMessage(ChatColor.RED + refusal);
      return true;
    }
    // withSetting replaces any earlier value, so repeating the current value changes nothing and
    // does not mark the state dirty.
    states.update(id, player.getName(), s -> s.withSetting(setting, enable));
    // Appending d turns enable and disable into enabled and disabled.
    player.sendMessage(ChatColor.GREEN + "Set " + setting + " to " + mode + "d.");
    // Flight is checked again right away, so the toggle takes effect without waiting for the next
    // flight task run.
    if (setting.equals("flight")) {
      flight.update(player);
    }
    return true;
  }

  @Override
  public List<String> onTabComplete(
      CommandSender sender, Command command, String alias, String[] args) {
    // The last argument is the word being typed. The first position completes setting names, the
    // second completes modes, and later positions get nothing.
    var prefix = args[args.length - 1];
    var options = args.length == 1 ? SETTINGS : List.of("enable", "disable");
    return args.length > 2 ? List.of()
        : options.stream().filter(o -> o.startsWith(prefix)).toList();
  }
}
