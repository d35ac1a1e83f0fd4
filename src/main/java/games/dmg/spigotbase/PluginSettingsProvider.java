/* Holds the active settings. */
package games.dmg.spigotbase;

/**
 * Holds the current settings; update() replaces them. Services keep this holder and call current()
 * on each use, so they pick up a replacement without being rebuilt.
 */
final class PluginSettingsProvider {
  private PluginSettings current;

  PluginSettingsProvider(PluginSettings current) { this.current = current; }

  PluginSettings current() { return current; }

  void update(PluginSettings settings) { current = settings; }
}
