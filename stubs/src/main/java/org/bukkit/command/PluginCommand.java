// Stand-in for the Paper server API: see README.
package org.bukkit.command;

import java.util.*;

public final class PluginCommand extends Command {
  private final String usage;
  private CommandExecutor executor;
  private TabCompleter completer;

  public PluginCommand(String usage) { this.usage = usage; }

  public void setExecutor(CommandExecutor value) { executor = value; }
  public void setTabCompleter(TabCompleter value) { completer = value; }

  /**
   * Unlike Bukkit, skips the permission check and returns true whatever the executor returns.
   */
  public boolean execute(CommandSender sender, String label, String[] arguments) {
    if (!executor.onCommand(sender, this, label, arguments)) {
      sender.sendMessage(usage.replace("<command>", label));
    }
    return true;
  }

  public List<String> tabComplete(CommandSender sender, String alias, String[] arguments) {
    return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, arguments);
  }
}
