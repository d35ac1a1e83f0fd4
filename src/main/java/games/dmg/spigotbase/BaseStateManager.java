/* Player state in memory, saved when changed. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every read goes through update, so a lookup also creates state for a new player and records the
 * current name. Data reaches disk only through saveIfDirty.
 */
final class BaseStateManager {
  private final YamlBaseStateRepository repository;
  private final Logger logger;
  private final Map<UUID, PlayerState> players;
  private boolean dirty;

  BaseStateManager(YamlBaseStateRepository repository, Logger logger) throws IOException {
    this.repository = repository;
    this.logger = logger;
    // If loading fails, the constructor throws IOException, so no manager exists without loaded
    // data.
    players = repository.load();
  }

  PlayerState player(UUID id, String name) {
    return update(id, name, UnaryOperator.identity());
  }

  /**
   * Starts from a new player or from the stored state renamed to the given name, applies change,
   * and stores the result.
   */
  PlayerState update(UUID id, String name, UnaryOperator<PlayerState> change) {
    var old = players.get(id);
    var state =
        change.apply(old == null ? PlayerState.newPlayer(id, name) : old.withLatestName(name));
    // The |= keeps earlier unsaved changes marked even when this call changed nothing; a new
    // player or a new name also counts as a change.
    dirty |= !state.equals(old);
    players.put(id, state);
    return state;
  }

  /**
   * The match ignores case on the last known name. If several players share a name, the one the
   * map yields first wins.
   */
  Optional<PlayerState> findByName(String name) {
    return players.values().stream().filter(s -> s.latestName().equalsIgnoreCase(name)).findFirst();
  }

  Map<UUID, PlayerState> knownPlayers() {
    // Returns a snapshot: later updates do not appear in it, and changing it cannot change the
    // manager's map.
    return Map.copyOf(players);
  }

  /**
   * dirty is cleared only after a successful save. After an IOException it stays set, so the next
   * call tries again.
   */
  void saveIfDirty() {
    try {
      if (dirty) {
        repository.save(players.values());
        dirty = false;
      }
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Could not save base state", e);
    }
  }
}
