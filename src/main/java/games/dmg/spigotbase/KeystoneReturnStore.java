/* Keystone return spots, saved on every change. */
package games.dmg.spigotbase;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Keeps the map in memory and rewrites the whole map after each record; lookups read only the
 * memory copy.
 */
final class KeystoneReturnStore {
  private final YamlKeystoneReturnRepository repository;
  private final Map<UUID, KeystoneReturnLocation> returns;

  KeystoneReturnStore(YamlKeystoneReturnRepository repository) throws IOException {
    this.repository = repository;
    returns = repository.load();
  }

  /**
   * The entry is put before saving, so if save throws, memory already holds the new spot while the
   * file does not. A later record for the same ID replaces the earlier one.
   */
  void record(UUID id, KeystoneReturnLocation location) throws IOException {
    returns.put(id, location);
    repository.save(returns);
  }

  Optional<KeystoneReturnLocation> destination(UUID id) {
    return Optional.ofNullable(returns.get(id));
  }
}
