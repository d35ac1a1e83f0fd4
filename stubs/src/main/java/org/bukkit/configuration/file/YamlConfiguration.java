// Stand-in for the Paper server API: see README.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.error.*;

/** A tree of maps; a dotted path walks into them, and a nested map is read as a section. */
@SuppressWarnings("unchecked")
public class YamlConfiguration {
  private final Map<String, Object> values;

  public YamlConfiguration() { this(new LinkedHashMap<>()); }
  private YamlConfiguration(Map<String, Object> values) { this.values = values; }

  /**
   * An empty path gives null here, where Bukkit returns the section itself.
   */
  public Object get(String path) {
    Object value = values;
    for (String key : path.split("\\.")) {
      value = value instanceof Map<?, ?> map ? map.get(key) : null;
    }
    return value instanceof Map<?, ?> m ? new YamlConfiguration((Map<String, Object>) m) : value;
  }

  public void set(String path, Object value) {
    Map<String, Object> map = values;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
    }
    map.put(keys[keys.length - 1], value instanceof YamlConfiguration s ? s.values : value);
    map.values().remove(null);
  }

  /**
   * deep is ignored, so only top-level keys come back, where Bukkit with true also adds each
   * nested path.
   */
  public Map<String, Object> getValues(boolean deep) {
    Map<String, Object> copy = new LinkedHashMap<>();
    values.keySet().forEach(key -> copy.put(key, get(key)));
    return copy;
  }

  /**
   * deep is ignored here too; Bukkit with true also lists the nested dotted paths.
   */
  public Set<String> getKeys(boolean deep) { return values.keySet(); }

  public YamlConfiguration getConfigurationSection(String path) {
    return get(path) instanceof YamlConfiguration section ? section : null;
  }

  public List<String> getStringList(String path) {
    return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
  }

  public List<Long> getLongList(String path) {
    return getStringList(path).stream().map(Long::valueOf).toList();
  }

  private Number number(String path) { return get(path) instanceof Number number ? number : 0; }
  public int getInt(String path) { return number(path).intValue(); }
  public long getLong(String path) { return number(path).longValue(); }
  public double getDouble(String path) { return number(path).doubleValue(); }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : String.valueOf(value);
  }

  public void load(File file) throws IOException, InvalidConfigurationException {
    loadFromString(Files.readString(file.toPath()));
  }

  public void save(File file) throws IOException {
    Files.writeString(file.toPath(), saveToString());
  }

  public void loadFromString(String text) throws InvalidConfigurationException {
    try {
      values.clear();
      values.putAll(Objects.requireNonNullElse(new Yaml().load(text), Map.of()));
    } catch (YAMLException | ClassCastException exception) {
      throw new InvalidConfigurationException(exception.getMessage());
    }
  }

  public String saveToString() {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return new Yaml(options).dump(values);
  }
}
