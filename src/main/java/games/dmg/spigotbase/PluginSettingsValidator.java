/* Checks that named materials are blocks. */
package games.dmg.spigotbase;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

final class PluginSettingsValidator {
  /**
   * Checks the floor name and every name in every block set, and throws on the first one that does
   * not match a material or that matches an item rather than a block. Returns the same object so
   * the call can wrap PluginSettings.from.
   */
  static PluginSettings validateMaterials(PluginSettings settings) {
    var names = new ArrayList<>(List.of(settings.pocketBaseFloor()));
    settings.blocks().values().forEach(names::addAll);
    for (var name : names) {
      var material = Material.matchMaterial(name);
      if (material == null || !material.isBlock()) {
        throw new IllegalArgumentException("Unknown block material in config: " + name);
      }
    }
    return settings;
  }
}
