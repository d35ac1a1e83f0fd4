/* Writes config.yml off the main thread. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

final class ConfigFileStore {
  /**
   * The text is written to config.yml.tmp and then moved over config.yml in one atomic step, so
   * the file is either the old or the new version. The callback runs on the main thread and gets
   * null on success or the IOException on failure.
   */
  static void saveAsync(Plugin plugin, String yaml, Consumer<Exception> completed) {
    var scheduler = plugin.getServer().getScheduler();
    scheduler.runTaskAsynchronously(plugin, () -> {
      var file = plugin.getDataFolder().toPath().resolve("config.yml");
      try {
        Files.move(Files.writeString(file.resolveSibling("config.yml.tmp"), yaml), file,
            StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        scheduler.runTask(plugin, () -> completed.accept(null));
      } catch (IOException e) {
        scheduler.runTask(plugin, () -> completed.accept(e));
      }
    });
  }
}
