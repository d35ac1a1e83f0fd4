/* /gotobase <player>: visits another player's base. */
package games.dmg.spigotbase;

import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

record GoToBaseCommand(BaseStateManager states, BaseTeleportManager teleports)
    implements CommandExecutor, TabCompleter {
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!(sender instanceof Player player)) {
      sender.sendMessage("Only players can visit a base.");
    } else if (args.length != 1) {
      return false;
    } else {
      // The name is matched against all known players without regard to case. The visit itself
      // then applies the base, self-visit and visitor checks.
      states.findByName(args[0]).ifPresentOrElse(owner -> teleports.visit(player, owner),
          () -> player.sendMessage(ChatColor.RED + "That player is not known."));
    }
    return true;
  }

  @Override
  public List<String> onTabComplete(
      CommandSender sender, Command command, String alias, String[] args) {
    var prefix = args[0].toLowerCase(Locale.ROOT);
    // Suggests only players who have a base and visitors enabled, leaving out the sender, matched
    // by case-insensitive prefix and sorted by name.
    return args.length != 1 ? List.of() : states.knownPlayers().values().stream()
        .filter(s -> s.base().isPresent() && s.visitorsEnabled()
            && !(sender instanceof Player p && p.getUniqueId().equals(s.playerId()))
            && s.latestName().toLowerCase(Locale.ROOT).startsWith(prefix))
        .map(PlayerState::latestName).sorted().toList();
  }
}
