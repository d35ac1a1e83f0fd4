// Stand-in for the Paper server API: see README.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.*;

public abstract class JavaPlugin implements Plugin {
  private static JavaPlugin loaded;
  private final Server server = Bukkit.getServer();
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private final String name;
  private final File dataFolder;
  private YamlConfiguration config;
  private boolean enabled;
  private final Logger logger =
      new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
          server.print("[" + record.getLevel() + "] " + record.getMessage()
              + (record.getThrown() == null ? "" : ": " + record.getThrown()));
        }
      };

  protected JavaPlugin() {
    Map<String, Object> description = new Yaml().load(resource("plugin.yml"));
    name = (String) description.get("name");
    dataFolder = new File(server.getWorldContainer(), "plugins/" + name);
    ((Map<?, ?>) description.get("commands")).forEach((command, meta) -> commands.put(
        (String) command, new PluginCommand((String) ((Map<?, ?>) meta).get("usage"))));
    loaded = this;
  }

  private InputStream resource(String path) {
    return getClass().getResourceAsStream("/" + path);
  }

  public void onEnable() {}
  public void onDisable() {}

  public void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      if (value) {
        onEnable();
      } else {
        onDisable();
      }
    }
  }

  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    dataFolder.mkdirs();
    try {
      if (!file.exists()) {
        Files.copy(resource("config.yml"), file.toPath());
      }
    } catch (IOException exception) {
      throw new IllegalStateException(exception);
    }
  }

  /**
   * Unlike Bukkit, no defaults come from the jar's config.yml, and a missing or bad file throws
   * instead of giving an empty config.
   */
  public YamlConfiguration getConfig() {
    try {
      if (config == null) {
        config = new YamlConfiguration();
        config.load(new File(dataFolder, "config.yml"));
      }
      return config;
    } catch (IOException | InvalidConfigurationException exception) {
      throw new IllegalStateException(exception);
    }
  }

  public PluginCommand getCommand(String command) { return commands.get(command); }
  @Override public Logger getLogger() { return logger; }
  @Override public Server getServer() { return server; }
  @Override public File getDataFolder() { return dataFolder; }
  @Override public String getName() { return name; }
  /**
   * Ignores the class and returns the last plugin built; Bukkit finds it by class loader.
   */
  public static JavaPlugin getProvidingPlugin(Class<?> type) { return loaded; }
}
