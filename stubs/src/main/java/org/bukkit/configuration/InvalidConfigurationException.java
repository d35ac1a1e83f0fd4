// Stand-in for the Paper server API: see README.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
  public InvalidConfigurationException(String message) { super(message); }
}
