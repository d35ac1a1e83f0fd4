// Stand-in for the Paper server API: see README.
package org.bukkit;

public enum Particle {
  END_ROD, ELECTRIC_SPARK, FLAME
}
