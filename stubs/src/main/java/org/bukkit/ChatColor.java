// Stand-in for the Paper server API: see README.
package org.bukkit;

public enum ChatColor {
  RED('c'), GREEN('a'), YELLOW('e'), GOLD('6'), GRAY('7');

  private final char code;

  ChatColor(char code) { this.code = code; }
  @Override public String toString() { return "\u00a7" + code; }
}
