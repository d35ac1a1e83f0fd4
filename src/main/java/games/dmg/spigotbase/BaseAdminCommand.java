/*
 * Implements the administrative /baseadmin command and its tab completion. onCommand checks the
 * permission, sends "config" straight to the configuration path, resolves the named player for
 * every other subcommand, and then dispatches to one handler per subcommand. Player handlers
 * change state only through stateManager.update with a function over the current PlayerState, then
 * call saveIfDirty. The config path validates a proposed settings map, writes YAML through a
 * ConfigWriter, and applies the new value to the live config and settings provider only after the
 * writer reports success. The configSaving flag allows one configuration write at a time.
 */
package games.dmg.spigotbase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Administration command for player progression and numeric configuration settings. */
final class BaseAdminCommand implements CommandExecutor, TabCompleter {
    /**
     * Tab completion suggests these first-argument words. They are lowercase, so prefix matching
     * against the lowercased input is case-insensitive.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "status", "setlevel", "setprogress", "setsetting", "clearcooldown", "reset", "config");
    private static final List<String> PATHS = List.of("base", "size", "flight", "warmup", "cooldown");
    private static final List<String> COUNTERS = List.of(
            "grass_dirt", "stone", "deepslate", "obsidian", "placements", "total_placements", "base_breaks");
    private static final List<String> SETTINGS = List.of("spawnable");
    private static final List<String> ENABLE_MODES = List.of("enable", "disable");
    private static final List<String> COOLDOWN_TYPES = List.of("personal", "visitor", "all");
    private static final List<String> RESET_PATHS = List.of("size", "flight", "warmup", "cooldown", "all");
    private static final List<String> LEVELS_THREE = List.of("0", "1", "2", "3");
    /**
     * Level suggestions for setlevel. Base and cooldown offer 0 to 4, and size, flight and warmup
     * offer 0 to 3.
     */
    private static final List<String> LEVELS_FOUR = List.of("0", "1", "2", "3", "4");

    private final JavaPlugin plugin;
    private final BaseStateManager stateManager;
    private final AdminProgressionService progressionService;
    private final PluginSettingsProvider settingsProvider;
    private final ConfigWriter configWriter;
    /**
     * True from the moment a config write is handed to configWriter until its callback runs or
     * save throws. While it is set, a second config command is refused.
     */
    private boolean configSaving;

    BaseAdminCommand(
            JavaPlugin plugin,
            BaseStateManager stateManager,
            AdminProgressionService progressionService,
            PluginSettingsProvider settingsProvider
    ) {
        // The default writer delegates to ConfigFileStore.saveAsync with this plugin. The second
        // constructor accepts any ConfigWriter in its place.
        this(plugin, stateManager, progressionService, settingsProvider,
                (yaml, completed) -> ConfigFileStore.saveAsync(plugin, yaml, completed));
    }

    BaseAdminCommand(
            JavaPlugin plugin,
            BaseStateManager stateManager,
            AdminProgressionService progressionService,
            PluginSettingsProvider settingsProvider,
            ConfigWriter configWriter
    ) {
        this.plugin = plugin;
        this.stateManager = stateManager;
        this.progressionService = progressionService;
        this.settingsProvider = settingsProvider;
        this.configWriter = configWriter;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // Every path returns true, including refusals. In Bukkit, returning false would make the
        // server print the plugin.yml usage on top of these messages.
        if (!sender.hasPermission("spigotbase.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to administer Spigot Base.");
            return true;
        }
        // Config is tested before the player lookup because its second argument is a setting key,
        // not a player name.
        if (arguments.length > 0 && arguments[0].equalsIgnoreCase("config")) {
            return updateConfig(sender, arguments);
        }
        if (arguments.length < 2) {
            sendUsage(sender);
            return true;
        }

        // The player is resolved before the subcommand word is checked. An unknown subcommand with
        // an unknown name therefore gets the "not online or previously known" message rather than
        // the usage.
        Optional<PlayerState> target = resolve(arguments[1]);
        if (target.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "That player is not online or previously known.");
            return true;
        }

        return switch (arguments[0].toLowerCase(Locale.ROOT)) {
            case "status" -> showProgress(sender, target.orElseThrow(), arguments);
            case "setlevel" -> setLevel(sender, target.orElseThrow(), arguments);
            case "setprogress" -> setProgress(sender, target.orElseThrow(), arguments);
            case "setsetting" -> setSetting(sender, target.orElseThrow(), arguments);
            case "clearcooldown" -> clearCooldown(sender, target.orElseThrow(), arguments);
            case "reset" -> reset(sender, target.orElseThrow(), arguments);
            default -> {
                sendUsage(sender);
                yield true;
            }
        };
    }

    private boolean showProgress(CommandSender sender, PlayerState player, String[] arguments) {
        if (arguments.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin status <player>");
            return true;
        }
        sender.sendMessage(ChatColor.GOLD + "=== " + player.latestName() + " Base Progress ===");
        sender.sendMessage(ChatColor.YELLOW + "Levels: base=" + player.baseLevel()
                + " size=" + player.sizeLevel()
                + " flight=" + player.flightLevel()
                + " warmup=" + player.warmupLevel()
                + " cooldown=" + player.cooldownLevel());
        sender.sendMessage(ChatColor.GRAY + "Grass/dirt=" + player.grassAndDirtBroken()
                + " stone=" + player.stoneBroken()
                + " deepslate=" + player.deepslateBroken()
                + " obsidian=" + player.obsidianBroken());
        // The unlock threshold is read from the current settings on each call, so a config change
        // shows up here at once. With a threshold of 200, a player with 199 total placements
        // prints "locked (199/200)" and one with 200 prints "unlocked".
        int spawnableThreshold = settingsProvider.current().spawnableOverlayUnlockPlacements();
        sender.sendMessage(ChatColor.GRAY + "In-base placements=" + player.blocksPlacedInBase()
                + " total placements=" + player.totalBlocksPlaced()
                + " breaks=" + player.blocksBrokenInBase());
        sender.sendMessage(ChatColor.GRAY + "Spawnable overlay="
                + (player.totalBlocksPlaced() >= spawnableThreshold ? "unlocked" : "locked")
                + " (" + player.totalBlocksPlaced() + "/" + spawnableThreshold + ")");
        sender.sendMessage(ChatColor.GRAY + "Toggles: navigation=" + player.navigationEnabled()
                + " flight=" + player.flightEnabled()
                + " border=" + player.borderEnabled()
                + " spawnable=" + player.spawnableOverlayEnabled()
                + " bossbar=" + player.bossBarEnabled()
                + " visitors=" + player.visitorsEnabled());
        sender.sendMessage(ChatColor.GRAY + "Base: " + player.base()
                .map(base -> base.worldName() + " " + base.x() + "," + base.y() + "," + base.z())
                .orElse("not set"));
        sender.sendMessage(ChatColor.GRAY + "Visitor cooldowns=" + player.visitorCooldownUntil().size());
        return true;
    }

    private boolean setLevel(CommandSender sender, PlayerState target, String[] arguments) {
        if (arguments.length != 4) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin setlevel <player> <path> <level>");
            return true;
        }
        ProgressionPath path;
        try {
            // Enum names are uppercase, so "flight" becomes FLIGHT. Any name without a constant
            // throws IllegalArgumentException, which is answered with the path list.
            path = ProgressionPath.valueOf(arguments[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin setlevel <player> <base|size|flight|warmup|cooldown> <level>");
            return true;
        }
        try {
            // The level is parsed inside the same try as the update, so a bad number and a
            // rejected level are told apart by the catches below.
            int level = Integer.parseInt(arguments[3]);
            PlayerState updated = stateManager.update(target.playerId(), target.latestName(),
                    current -> progressionService.setLevel(current, path, level));
            stateManager.saveIfDirty();
            sender.sendMessage(ChatColor.GREEN + "Set " + updated.latestName() + "'s "
                    + path.name().toLowerCase(Locale.ROOT) + " level to " + level + ".");
        } catch (NumberFormatException exception) {
            sender.sendMessage(ChatColor.RED + "The level must be an integer.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        return true;
    }

    private boolean setProgress(CommandSender sender, PlayerState target, String[] arguments) {
        if (arguments.length != 4) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin setprogress <player> <counter> <amount>");
            return true;
        }
        ProgressCounter counter;
        try {
            // Dashes become underscores, so "grass-dirt" and "GRASS_DIRT" both select GRASS_DIRT.
            counter = ProgressCounter.valueOf(arguments[2].toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED
                    + "Usage: /baseadmin setprogress <player> <grass_dirt|stone|deepslate|obsidian|placements|total_placements|base_breaks> <amount>");
            return true;
        }
        try {
            // Amounts are parsed as long. Values outside the long range fail as
            // NumberFormatException and get the integer message.
            long amount = Long.parseLong(arguments[3]);
            PlayerState updated = stateManager.update(target.playerId(), target.latestName(),
                    current -> progressionService.setProgress(current, counter, amount));
            stateManager.saveIfDirty();
            sender.sendMessage(ChatColor.GREEN + "Set " + updated.latestName() + "'s "
                    + counter.name().toLowerCase(Locale.ROOT) + " progress to " + amount + ".");
        } catch (NumberFormatException exception) {
            sender.sendMessage(ChatColor.RED + "The progress amount must be an integer.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        return true;
    }

    private boolean setSetting(CommandSender sender, PlayerState target, String[] arguments) {
        // Only the spawnable setting exists, and the mode must be enable or disable in any letter
        // case.
        if (arguments.length != 4 || !arguments[2].equalsIgnoreCase("spawnable")
                || !ENABLE_MODES.contains(arguments[3].toLowerCase(Locale.ROOT))) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin setsetting <player> spawnable <enable|disable>");
            return true;
        }
        boolean enabled = arguments[3].equalsIgnoreCase("enable");
        // Both enabling checks read the snapshot returned by resolve, not the state inside update.
        // Disabling skips them and is always applied.
        if (enabled && target.totalBlocksPlaced()
                < settingsProvider.current().spawnableOverlayUnlockPlacements()) {
            sender.sendMessage(ChatColor.RED + "That player has not unlocked the spawnable overlay.");
            return true;
        }
        // Enabling also needs a base level of at least 1 and a stored base location. Failing
        // either test gives the same message.
        if (enabled && (target.baseLevel() < 1 || target.base().isEmpty())) {
            sender.sendMessage(ChatColor.RED + "That player does not have an established base.");
            return true;
        }
        PlayerState updated = stateManager.update(target.playerId(), target.latestName(),
                current -> current.withSpawnableOverlayEnabled(enabled));
        stateManager.saveIfDirty();
        sender.sendMessage(ChatColor.GREEN + "Set " + updated.latestName()
                + "'s spawnable overlay to " + (enabled ? "enabled" : "disabled") + ".");
        return true;
    }

    private boolean clearCooldown(CommandSender sender, PlayerState target, String[] arguments) {
        // onCommand already guarantees at least two arguments, so only a fourth argument is caught
        // here.
        if (arguments.length < 2 || arguments.length > 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin clearcooldown <player> [personal|visitor|all]");
            return true;
        }
        // Without a third argument the selection defaults to "all", which clears both the personal
        // cooldown and every visitor cooldown.
        String selection = arguments.length == 3 ? arguments[2].toLowerCase(Locale.ROOT) : "all";
        if (!COOLDOWN_TYPES.contains(selection)) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin clearcooldown <player> [personal|visitor|all]");
            return true;
        }
        stateManager.update(target.playerId(), target.latestName(), current -> {
            PlayerState updated = current;
            // The two ifs are applied in turn to the same value, so "all" chains both removals on
            // one state.
            if (selection.equals("personal") || selection.equals("all")) {
                updated = updated.withoutPersonalCooldown();
            }
            if (selection.equals("visitor") || selection.equals("all")) {
                updated = updated.withoutVisitorCooldowns();
            }
            return updated;
        });
        stateManager.saveIfDirty();
        sender.sendMessage(ChatColor.GREEN + "Cleared " + selection + " cooldowns for " + target.latestName() + ".");
        return true;
    }

    private boolean reset(CommandSender sender, PlayerState target, String[] arguments) {
        if (arguments.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin reset <player> <path|all> [confirm]");
            return true;
        }
        if (arguments[2].equalsIgnoreCase("all")) {
            // A full reset requires exactly "all confirm". Anything else only echoes the
            // confirming command line with the player's name filled in.
            if (arguments.length != 4 || !arguments[3].equalsIgnoreCase("confirm")) {
                sender.sendMessage(ChatColor.RED + "Repeat with: /baseadmin reset " + target.latestName() + " all confirm");
                return true;
            }
            stateManager.update(target.playerId(), target.latestName(),
                    ignored -> PlayerState.newPlayer(target.playerId(), target.latestName()));
            stateManager.saveIfDirty();
            sender.sendMessage(ChatColor.GREEN + "Reset all progression for " + target.latestName() + ".");
            return true;
        }
        if (arguments.length != 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin reset <player> <size|flight|warmup|cooldown|all> [confirm]");
            return true;
        }
        // Base is refused here, before the enum lookup, and the sender is pointed to the confirmed
        // full reset instead.
        if (arguments[2].equalsIgnoreCase("base")) {
            sender.sendMessage(ChatColor.RED + "Resetting base removes all progression. Use: /baseadmin reset "
                    + target.latestName() + " all confirm");
            return true;
        }
        ProgressionPath path;
        try {
            path = ProgressionPath.valueOf(arguments[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin reset <player> <size|flight|warmup|cooldown|all> [confirm]");
            return true;
        }
        try {
            stateManager.update(target.playerId(), target.latestName(),
                    current -> progressionService.resetPath(current, path));
            stateManager.saveIfDirty();
            sender.sendMessage(ChatColor.GREEN + "Reset " + path.name().toLowerCase(Locale.ROOT)
                    + " progression for " + target.latestName() + ".");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        return true;
    }

    private boolean updateConfig(CommandSender sender, String[] arguments) {
        if (arguments.length != 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /baseadmin config <key> <integer>");
            return true;
        }
        // The guard is checked before any parsing, so even a malformed value is refused while a
        // write is pending.
        if (configSaving) {
            sender.sendMessage(ChatColor.RED + "A configuration save is already in progress. Please retry after it finishes.");
            return true;
        }
        String key = arguments[1];
        // A key is accepted only if it already holds a number in the live config.
        // minimum-spawn-distance is the one exception and is accepted even when it is absent or
        // non-numeric.
        Object previous = plugin.getConfig().get(key);
        if (!(previous instanceof Number) && !key.equals("minimum-spawn-distance")) {
            sender.sendMessage(ChatColor.RED + "Unknown numeric setting: " + key);
            return true;
        }
        try {
            long value = Long.parseLong(arguments[2]);
            // The proposed map copies the top-level config values with the new value in place. The
            // whole settings object is rebuilt and validated from it before anything is written,
            // so a value rejected by PluginSettings.from or validateMaterials never reaches the
            // file.
            Map<String, Object> proposed = new HashMap<>(plugin.getConfig().getValues(false));
            proposed.put(key, value);
            PluginSettings updated = PluginSettingsValidator.validateMaterials(PluginSettings.from(proposed));
            // The YAML is built on a fresh copy loaded from the live config's text. The live
            // config stays unchanged until the writer succeeds, and loadFromString is what can
            // throw InvalidConfigurationException.
            YamlConfiguration document = new YamlConfiguration();
            document.loadFromString(plugin.getConfig().saveToString());
            document.set(key, value);
            String yaml = document.saveToString();
            // The flag is set only after validation and YAML building have succeeded. An exception
            // before this point cannot leave it stuck on.
            configSaving = true;
            try {
                // The callback receives null on success or the failure. It clears the flag first
                // on both paths, so a failed write does not block later attempts.
                configWriter.save(yaml, failure -> {
                    configSaving = false;
                    if (failure != null) {
                        configSaveFailed(sender, failure);
                        return;
                    }
                    // The in-memory config and the active settings change only here, after a
                    // successful write. That keeps the file, the config and the provider in step.
                    plugin.getConfig().set(key, value);
                    settingsProvider.update(updated);
                    sender.sendMessage(ChatColor.GREEN + "Updated " + key + " to " + value
                            + "; the change is active immediately.");
                });
            } catch (RuntimeException exception) {
                // A writer that throws synchronously never calls back, so the flag is cleared here
                // instead.
                configSaving = false;
                configSaveFailed(sender, exception);
            }
        } catch (InvalidConfigurationException exception) {
            configSaveFailed(sender, exception);
        } catch (NumberFormatException exception) {
            sender.sendMessage(ChatColor.RED + "The setting value must be an integer.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        return true;
    }

    private void configSaveFailed(CommandSender sender, Exception failure) {
        // Only the exception message is logged. The sender is told the active settings are
        // unchanged, which holds because none of the failure paths touch the config or provider.
        plugin.getLogger().warning("Could not save configuration: " + failure.getMessage());
        sender.sendMessage(ChatColor.RED
                + "Could not save configuration. Active settings are unchanged; check the server log.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] arguments) {
        // Without the permission, no suggestions are offered at any position, matching the check
        // in onCommand.
        if (!sender.hasPermission("spigotbase.admin")) {
            return List.of();
        }
        if (arguments.length == 1) {
            String prefix = arguments[0].toLowerCase(Locale.ROOT);
            return SUBCOMMANDS.stream().filter(subcommand -> subcommand.startsWith(prefix)).toList();
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("config")) {
            String prefix = arguments[1].toLowerCase(Locale.ROOT);
            // Key suggestions are the numeric top-level config values plus minimum-spawn-distance.
            // This mirrors the acceptance rule in updateConfig. distinct drops the extra name when
            // that key already holds a number.
            return Stream.concat(
                    plugin.getConfig().getValues(false).entrySet().stream()
                            .filter(entry -> entry.getValue() instanceof Number)
                            .map(Map.Entry::getKey),
                    Stream.of("minimum-spawn-distance"))
                    .distinct()
                    .filter(key -> key.toLowerCase(Locale.ROOT).startsWith(prefix))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        }
        if (arguments.length == 2) {
            String prefix = arguments[1].toLowerCase(Locale.ROOT);
            // The case-insensitive TreeSet merges known and online names that differ only in
            // letter case. It also returns them sorted.
            TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            stateManager.knownPlayers().values().stream().map(PlayerState::latestName).forEach(names::add);
            // The server is checked for null before its online players are added. When it is null,
            // only names known to stateManager are offered.
            if (plugin.getServer() != null) {
                plugin.getServer().getOnlinePlayers().stream().map(Player::getName).forEach(names::add);
            }
            return names.stream().filter(name -> name.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
        }
        if (arguments.length == 3) {
            // Third-argument suggestions depend on the subcommand. Unknown subcommands, including
            // config, get an empty list.
            List<String> options = switch (arguments[0].toLowerCase(Locale.ROOT)) {
                case "setlevel" -> PATHS;
                case "setprogress" -> COUNTERS;
                case "setsetting" -> SETTINGS;
                case "clearcooldown" -> COOLDOWN_TYPES;
                case "reset" -> RESET_PATHS;
                default -> List.of();
            };
            return complete(options, arguments[2]);
        }
        if (arguments.length == 4 && arguments[0].equalsIgnoreCase("setsetting")) {
            return complete(ENABLE_MODES, arguments[3]);
        }
        if (arguments.length == 4 && arguments[0].equalsIgnoreCase("setlevel")) {
            List<String> levels = switch (arguments[2].toLowerCase(Locale.ROOT)) {
                case "base", "cooldown" -> LEVELS_FOUR;
                case "size", "flight", "warmup" -> LEVELS_THREE;
                default -> List.of();
            };
            return complete(levels, arguments[3]);
        }
        if (arguments.length == 4 && arguments[0].equalsIgnoreCase("reset") && arguments[2].equalsIgnoreCase("all")) {
            return complete(List.of("confirm"), arguments[3]);
        }
        return List.of();
    }

    private static List<String> complete(List<String> options, String input) {
        String prefix = input.toLowerCase(Locale.ROOT);
        // Options are lowercase, so lowercasing the input makes the match case-insensitive. For
        // example, "Vi" completes to "visitor".
        return options.stream().filter(option -> option.startsWith(prefix)).toList();
    }

    private Optional<PlayerState> resolve(String name) {
        // An exact online name takes priority, and the state is fetched by that player's UUID and
        // current name. Otherwise the lookup falls back to stored players by name.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return Optional.of(stateManager.player(online.getUniqueId(), online.getName()));
        }
        return stateManager.findByName(name);
    }

    private static void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Usage: /baseadmin <status|setlevel|setprogress|setsetting|clearcooldown|reset> <player> ...");
        sender.sendMessage(ChatColor.YELLOW + "       /baseadmin config <key> <integer>");
    }

    @FunctionalInterface
    interface ConfigWriter {
        void save(String yaml, Consumer<Exception> completed);
    }
}
