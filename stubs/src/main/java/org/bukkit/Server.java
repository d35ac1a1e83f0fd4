// Stand-in for the Paper server API: see README.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.*;

public class Server {
  private final File folder;
  private final PrintStream out;
  private final Map<UUID, Player> players = new LinkedHashMap<>();
  private final Map<String, World> worlds = new LinkedHashMap<>();
  private final List<Recipe> recipes = new ArrayList<>();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();

  public Server(File folder, PrintStream out) {
    this.folder = folder;
    this.out = out;
  }

  public void print(String line) { out.println(line); }
  public File getWorldContainer() { return folder; }
  public void join(Player player) { players.put(player.getUniqueId(), player); }
  public void leave(Player player) { players.remove(player.getUniqueId()); }
  public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
  public Player getPlayer(UUID id) { return players.get(id); }

  public Player getPlayerExact(String name) {
    return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findAny()
        .orElse(null);
  }

  public World getWorld(UUID id) {
    return worlds.values().stream().filter(w -> w.getUID().equals(id)).findAny().orElse(null);
  }

  public World createWorld(WorldCreator creator) {
    // With no generator the world is flat grass, unlike Bukkit, whose default generator builds
    // normal terrain.
    return worlds.computeIfAbsent(creator.name(), n -> new World(n, creator.generator() == null));
  }

  public boolean addRecipe(Recipe recipe) { return recipes.add(recipe); }
  public Iterator<Recipe> recipeIterator() { return recipes.iterator(); }
  public PluginManager getPluginManager() { return pluginManager; }
  public BukkitScheduler getScheduler() { return scheduler; }
}
