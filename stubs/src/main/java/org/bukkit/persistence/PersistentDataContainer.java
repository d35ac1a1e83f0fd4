// Stand-in for the Paper server API: see README.
package org.bukkit.persistence;

import java.util.*;

import org.bukkit.*;

@SuppressWarnings("unchecked")
public class PersistentDataContainer {
  private final Map<NamespacedKey, Object> values = new HashMap<>();

  public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
    values.put(key, value);
  }

  /**
   * Type argument ignored; Bukkit checks it.
   */
  public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
    return (C) values.get(key);
  }
}
