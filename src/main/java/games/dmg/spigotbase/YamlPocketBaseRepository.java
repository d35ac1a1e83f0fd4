/* Pocket Base levels in YAML. */
package games.dmg.spigotbase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores one line per owner, mapping the UUID to the level, in a flat file.
 */
record YamlPocketBaseRepository(Path path) {
  Map<UUID, PocketBaseState> load() throws IOException {
    var yaml = read(path.toFile());
    var states = new HashMap<UUID, PocketBaseState>();
    for (var key : yaml.getKeys(false)) {
      // A value that is not a number reads as level 0.
      states.put(UUID.fromString(key), new PocketBaseState(yaml.getInt(key)));
    }
    return states;
  }

  void save(Map<UUID, PocketBaseState> states) throws IOException {
    var yaml = new YamlConfiguration();
    states.forEach((id, state) -> yaml.set(id.toString(), state.level()));
    yaml.save(path.toFile());
  }

  /**
   * Also used by the other YAML repositories. A missing file yields an empty configuration and
   * nothing is created on disk.
   */
  static YamlConfiguration read(File file) throws IOException {
    var yaml = new YamlConfiguration();
    if (file.exists()) {
      try {
        yaml.load(file);
      } catch (InvalidConfigurationException e) {
        // Wraps malformed YAML so callers deal with a single exception type.
        throw new IOException(e);
      }
    }
    return yaml;
  }
}
