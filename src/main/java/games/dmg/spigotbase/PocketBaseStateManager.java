/* Pocket Base levels, saved on every change. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PocketBaseStateManager {
  private final YamlPocketBaseRepository repository;
  private final Map<UUID, PocketBaseState> states;

  /**
   * Reads the file once; a read failure propagates and the manager is not built.
   */
  PocketBaseStateManager(YamlPocketBaseRepository repository) throws IOException {
    this.repository = repository;
    states = repository.load();
  }

  /**
   * An owner never set reads as level 0 but is not stored, so owners() lists only owners passed to
   * setLevel or found in the file.
   */
  PocketBaseState state(UUID owner) {
    return states.getOrDefault(owner, new PocketBaseState(0));
  }

  /**
   * Rewrites the whole file on each change. If saving fails, the map already holds the new level.
   */
  void setLevel(UUID owner, int level) throws IOException {
    states.put(owner, new PocketBaseState(level));
    repository.save(states);
  }

  Set<UUID> owners() {
    return states.keySet();
  }
}
