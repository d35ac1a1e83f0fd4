/* Keystone return spots in YAML. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

record YamlKeystoneReturnRepository(Path path) {
  /**
   * Each top-level UUID key holds one return spot. A missing file gives an empty map, and missing
   * coordinates read as 0.
   */
  Map<UUID, KeystoneReturnLocation> load() throws IOException {
    var yaml = YamlPocketBaseRepository.read(path.toFile());
    var returns = new HashMap<UUID, KeystoneReturnLocation>();
    for (var key : yaml.getKeys(false)) {
      var s = yaml.getConfigurationSection(key);
      // Yaw and pitch come back as doubles and are narrowed to float again.
      returns.put(UUID.fromString(key), new KeystoneReturnLocation(
          UUID.fromString(s.getString("id")), s.getString("world"), s.getDouble("x"),
          s.getDouble("y"), s.getDouble("z"), (float) s.getDouble("yaw"),
          (float) s.getDouble("pitch")));
    }
    return returns;
  }

  /**
   * Rewrites the whole file from the map, so entries removed from the map disappear from the file.
   */
  void save(Map<UUID, KeystoneReturnLocation> returns) throws IOException {
    var yaml = new YamlConfiguration();
    // The world name must not be null, since Map.of rejects null values.
    returns.forEach((id, r) -> yaml.set(id.toString(), Map.of("id", r.worldId().toString(),
        "world", r.worldName(), "x", r.x(), "y", r.y(), "z", r.z(), "yaw", r.yaw(), "pitch",
        r.pitch())));
    yaml.save(path.toFile());
  }
}
