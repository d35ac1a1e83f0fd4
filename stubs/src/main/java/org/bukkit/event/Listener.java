// Stand-in for the Paper server API: see README.
package org.bukkit.event;

public interface Listener {}
