/* One base label per owner for each viewer. */
package games.dmg.spigotbase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;

/**
 * Keeps one label entity per base owner for each viewer. An entity is reused, and an update is
 * sent only when its position or text changed.
 */
final class BukkitBaseLabels {
  private final NativeBaseLabelPackets packets;
  /**
   * Maps a viewer's ID to each owner's ID and the label that viewer sees.
   */
  private final Map<UUID, Map<UUID, Label>> labels = new HashMap<>();

  BukkitBaseLabels(NativeBaseLabelPackets packets) {
    this.packets = packets;
  }

  void show(Player viewer, UUID owner, Location at, String text) {
    var shown = labels.computeIfAbsent(viewer.getUniqueId(), id -> new HashMap<>());
    var old = shown.get(owner);
    // An existing label keeps its display entity. A new entity is spawned only the first time this
    // viewer sees this owner.
    var now = new Label(old == null ? packets.spawn(viewer, at, text) : old.display(), at, text);
    // Record equality covers display, location and text, so an unchanged label sends no update.
    if (old != null && !old.equals(now)) {
      packets.update(now.display(), at, text);
    }
    shown.put(owner, now);
  }

  void retain(Player viewer, Set<UUID> owners) {
    var shown = labels.getOrDefault(viewer.getUniqueId(), Map.of());
    // The loop runs over a copy of the keys because entries are removed from the same map inside
    // it.
    for (var owner : Set.copyOf(shown.keySet())) {
      if (!owners.contains(owner)) {
        packets.remove(shown.remove(owner).display());
      }
    }
  }

  void clear(UUID viewer) {
    // Entities are removed before the viewer's map is dropped. An unknown viewer gets an empty
    // map, so nothing happens.
    labels.getOrDefault(viewer, Map.of()).values().forEach(l -> packets.remove(l.display()));
    labels.remove(viewer);
  }

  void clearAll() {
    // The keys are copied because clear removes entries from labels during the loop.
    Set.copyOf(labels.keySet()).forEach(this::clear);
  }

  private record Label(TextDisplay display, Location at, String text) {}
}
