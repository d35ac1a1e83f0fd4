// Stand-in for the Paper server API: see README.
package org.bukkit.entity;

import net.kyori.adventure.text.*;

import org.bukkit.*;

public class TextDisplay extends Display {
  private Component text = Component.empty();

  public TextDisplay(Location location) { super(location); }
  public Component text() { return text; }
  public void text(Component value) { text = value; }

  @Override
  public boolean teleport(Location to) {
    Bukkit.getServer().print("[label moved] " + Player.plain(text) + " to " + to);
    return super.teleport(to);
  }

  /**
   * Only prints; unlike Paper, the display is not removed.
   */
  @Override
  public void remove() {
    Bukkit.getServer().print("[label removed] " + Player.plain(text));
  }
}
