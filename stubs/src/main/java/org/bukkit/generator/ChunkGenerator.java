// Stand-in for the Paper server API: see README.
package org.bukkit.generator;

public abstract class ChunkGenerator {}
