// Stand-in for the Paper server API: see README.
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.*;

import org.bukkit.*;

public interface Plugin {
  Server getServer();

  String getName();

  File getDataFolder();

  Logger getLogger();
}
