/* Text labels only one viewer sees. */
package games.dmg.spigotbase;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Each label is a TextDisplay that is hidden by default and not persistent, and it is shown to one
 * viewer only.
 */
final class NativeBaseLabelPackets {
  TextDisplay spawn(Player viewer, Location at, String text) {
    // The consumer sets up the entity before it joins the world, so it is never visible to others,
    // even briefly. Because it is not persistent, it is not saved with the chunk.
    var label = at.getWorld().spawn(at, TextDisplay.class, d -> {
      d.text(Component.text(text));
      d.setBillboard(Display.Billboard.CENTER);
      d.setVisibleByDefault(false);
      d.setPersistent(false);
    });
    // showEntity needs the owning plugin, which getProvidingPlugin finds through the loader of
    // this class.
    viewer.showEntity(JavaPlugin.getProvidingPlugin(getClass()), label);
    return label;
  }

  /**
   * Only position and text change; who can see the label stays the same.
   */
  void update(TextDisplay label, Location at, String text) {
    label.teleport(at);
    label.text(Component.text(text));
  }

  void remove(TextDisplay label) {
    label.remove();
  }
}
