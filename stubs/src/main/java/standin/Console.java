// Stand-in for the Paper server API: see README.
package standin;

import java.io.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.*;
import org.yaml.snakeyaml.*;

/** Starts the server with the plugin of plugin.yml and runs the lines it reads (see README). */
public final class Console implements CommandSender {
  private final Server server;
  private final PrintStream out;
  private JavaPlugin plugin;

  public Console(File folder, PrintStream out) {
    this.out = out;
    server = new Server(folder, out);
    Bukkit.setServer(server);
  }

  public static void main(String[] arguments) throws Exception {
    new Console(new File(arguments.length > 0 ? arguments[0] : "server"), System.out)
        .run(new BufferedReader(new InputStreamReader(System.in)));
  }

  public static String session(File folder, String lines) throws Exception {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    new Console(folder, new PrintStream(printed, true))
        .run(new BufferedReader(new StringReader(lines)));
    return printed.toString();
  }

  public void run(BufferedReader in) throws Exception {
    server.createWorld(new WorldCreator("world"));
    Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    plugin = (JavaPlugin) Class.forName((String) description.get("main"))
        .getConstructor().newInstance();
    plugin.setEnabled(true);
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      try {
        handle(line.split(" ", -1));
      } catch (RuntimeException exception) {
        out.println("[error] " + line + ": " + exception);
      }
    }
    server.getPluginManager().disablePlugin(plugin);
  }

  private void handle(String[] words) {
    Player player = server.getPlayerExact(words.length > 1 ? words[1] : "");
    switch (words[0]) {
      case "join" -> server.join(new Player(words[1], location(words, 2)));
      case "op" -> player.setOp(true);
      case "cmd" -> command(player, words, 2);
      case "console" -> command(this, words, 1);
      case "tab" -> out.println("[tab] " + String.join(", ", plugin.getCommand(words[2])
          .tabComplete(player, words[2], Arrays.copyOfRange(words, 3, words.length))));
      case "move" -> {
        Location to = location(words, 2);
        if (!call(new PlayerMoveEvent(player, player.getLocation(), to))) {
          player.teleport(to);
        }
      }
      case "break" -> {
        Block block = block(words, 2, player.getWorld());
        if (!call(new BlockBreakEvent(block, player))) {
          block.setType(Material.AIR);
        }
      }
      case "place" -> {
        Block block = block(words, 2, player.getWorld());
        block.setType(Material.valueOf(words[5]));
        // A cancelled placement leaves air here whatever block stood there before, whereas the
        // server puts the replaced block back.
        if (call(new BlockPlaceEvent(block, player))) {
          block.setType(Material.AIR);
        }
      }
      case "set" -> block(words, 1, world(words, 5)).setType(Material.valueOf(words[4]));
      case "craft" -> {
        CraftingInventory grid = new CraftingInventory(server.recipeIterator().next());
        call(new PrepareItemCraftEvent(grid, new InventoryView(player)));
        ItemStack result = grid.getResult();
        out.println("[" + words[1] + "] crafted " + (result == null ? "nothing"
            : result.getType()));
        player.setItemInHand(result);
      }
      case "use" ->
          call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand()));
      case "tick" -> {
        for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
          server.getScheduler().tick();
        }
      }
      case "particles" -> out.println("[" + words[1] + "] particles " + player.takeParticles());
      case "quit" -> {
        call(new PlayerQuitEvent(player));
        server.leave(player);
      }
      default -> throw new IllegalArgumentException("unknown line");
    }
  }

  private void command(CommandSender sender, String[] words, int at) {
    plugin.getCommand(words[at])
        .execute(sender, words[at], Arrays.copyOfRange(words, at + 1, words.length));
  }

  private boolean call(Event event) {
    server.getPluginManager().callEvent(event);
    return event instanceof Cancellable cancellable && cancellable.isCancelled();
  }

  private World world(String[] words, int at) {
    return server.createWorld(new WorldCreator(words.length > at ? words[at] : "world"));
  }

  private Location location(String[] words, int from) {
    return new Location(world(words, from + 3), Double.parseDouble(words[from]),
        Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
  }

  private static Block block(String[] words, int from, World world) {
    return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
        Integer.parseInt(words[from + 2]));
  }

  @Override
  public void sendMessage(String message) {
    out.println("[console] " + message.replaceAll("\u00a7.", ""));
  }

  @Override
  public boolean hasPermission(String permission) {
    return true;
  }

  @Override
  public String getName() {
    return "CONSOLE";
  }
}
