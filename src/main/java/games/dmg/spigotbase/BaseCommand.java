/* /base: teleports a player to their base. */
package games.dmg.spigotbase;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This always returns true, so Bukkit never prints the usage text. Arguments are ignored, and
 * every outcome message comes from BaseTeleportManager.teleportHome.
 */
record BaseCommand(BaseTeleportManager teleports) implements CommandExecutor {
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (sender instanceof Player player) {
      teleports.teleportHome(player);
    } else {
      sender.sendMessage("Only players can teleport to a base.");
    }
    return true;
  }
}
