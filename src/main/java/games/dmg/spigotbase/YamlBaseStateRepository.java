/* Player state in YAML, one section per player. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;

record YamlBaseStateRepository(Path path) {
  /**
   * A missing file gives an empty map. Every top-level key must be a UUID, or UUID.fromString
   * throws.
   */
  Map<UUID, PlayerState> load() throws IOException {
    var yaml = YamlPocketBaseRepository.read(path.toFile());
    var states = new HashMap<UUID, PlayerState>();
    for (var key : yaml.getKeys(false)) {
      var s = yaml.getConfigurationSection(key);
      // Absent for players with no visits, which gives an empty map.
      var v = s.getConfigurationSection("visits");
      // Saved as world id, world name, x, y, z, yaw and pitch. getStringList turns the stored
      // numbers back into text, such as "90.0", for parsing.
      var b = s.getStringList("base");
      var id = UUID.fromString(key);
      // Missing levels and progress read as 0. Keys use the enum constant names, as save() writes
      // them.
      states.put(id, new PlayerState(id, s.getString("name"),
          Stream.of(ProgressionPath.values())
              .collect(Collectors.toMap(k -> k, k -> s.getInt("levels." + k))),
          Stream.of(ProgressCounter.values())
              .collect(Collectors.toMap(k -> k, k -> s.getLong("progress." + k))),
          Set.copyOf(s.getStringList("settings")),
          b.isEmpty() ? Optional.empty() : Optional.of(new BaseLocation(UUID.fromString(b.get(0)),
              b.get(1), Integer.parseInt(b.get(2)), Integer.parseInt(b.get(3)),
              Integer.parseInt(b.get(4)), Float.parseFloat(b.get(5)), Float.parseFloat(b.get(6)))),
          instant(s.getString("base-set-at")), instant(s.getString("cooldown-until")),
          v == null ? Map.of() : v.getKeys(false).stream()
              .collect(Collectors.toMap(UUID::fromString, k -> Instant.parse(v.getString(k))))));
    }
    return states;
  }

  /**
   * An absent key gives null, matching the null that save() writes for an unset time.
   */
  private static Instant instant(String text) {
    return text == null ? null : Instant.parse(text);
  }

  /**
   * Builds the file from scratch, so players missing from the collection are dropped from it.
   * Setting a key to null leaves that key out.
   */
  void save(Collection<PlayerState> states) throws IOException {
    var yaml = new YamlConfiguration();
    for (var state : states) {
      var p = state.playerId() + ".";
      yaml.set(p + "name", state.latestName());
      state.levels().forEach((k, v) -> yaml.set(p + "levels." + k, v));
      state.progress().forEach((k, v) -> yaml.set(p + "progress." + k, v));
      // Instants are written with toString in ISO-8601 form, which Instant.parse in load() reads
      // back.
      state.visitorCooldownUntil().forEach((k, v) -> yaml.set(p + "visits." + k, v.toString()));
      yaml.set(p + "settings", List.copyOf(state.enabledSettings()));
      yaml.set(p + "base", state.base().map(b -> List.of(b.worldId().toString(), b.worldName(),
          b.x(), b.y(), b.z(), b.yaw(), b.pitch())).orElse(null));
      yaml.set(p + "base-set-at", Objects.toString(state.baseSetAt(), null));
      yaml.set(p + "cooldown-until", Objects.toString(state.personalCooldownUntil(), null));
    }
    // Replaces the previous file entirely.
    yaml.save(path.toFile());
  }
}
