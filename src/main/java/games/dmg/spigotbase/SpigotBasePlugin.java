/*
 * Builds the plugin's services on enable, wires them to events, commands and repeating tasks, and
 * releases them on disable. Startup has two stages. Core state (settings, base and pocket state,
 * pocket worlds and the keystone recipe) must succeed, or the plugin disables itself before
 * anything is registered. Nearby base identification may fail on its own with only a logged error.
 * All later services share one settings provider and one state manager. onDisable null-checks each
 * field because enabling may have stopped partway.
 */
package games.dmg.spigotbase;

import java.io.IOException;
import java.time.Clock;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class SpigotBasePlugin extends JavaPlugin {
  private PluginSettingsProvider settingsProvider;
  private BaseStateManager stateManager;
  private BaseProgressListener progressListener;
  private BaseFlightController flightController;
  private BaseTeleportManager teleportManager;
  private PocketBaseManager pocketBaseManager;
  private PocketBaseController pocketBaseController;
  private PocketBaseKeystoneService keystoneService;
  private BaseIdentificationController identificationController;

  @Override
  public void onEnable() {
    // Writes the bundled config only when none exists, so getConfig has values to read.
    saveDefaultConfig();
    try {
      // getValues(false) returns top-level keys only; nested sections arrive as section objects
      // for PluginSettings.from to read.
      var values = getConfig().getValues(false);
      settingsProvider =
          new PluginSettingsProvider(
              PluginSettingsValidator.validateMaterials(PluginSettings.from(values)));
      stateManager =
          new BaseStateManager(
              new YamlBaseStateRepository(getDataFolder().toPath().resolve("state.yml")),
              getLogger());
      var pocketStates =
          new PocketBaseStateManager(
              new YamlPocketBaseRepository(
                  getDataFolder().toPath().resolve("pocket-bases.yml")));
      pocketBaseManager =
          new PocketBaseManager(
              pocketStates,
              new PocketBaseWorldService(getServer(), settingsProvider),
              settingsProvider);
      pocketBaseManager.loadWorlds();
      // The same key names the recipe and marks the item, which is how onPrepareCraft and
      // isKeystone find them.
      var keystoneKey = new NamespacedKey(this, "pocket_base_keystone");
      keystoneService =
          new PocketBaseKeystoneService(
              getServer(),
              pocketBaseManager,
              new KeystoneReturnStore(
                  new YamlKeystoneReturnRepository(
                      getDataFolder().toPath().resolve("keystone-returns.yml"))),
              keystoneKey,
              getLogger());
      keystoneService.registerRecipe();
    } catch (RuntimeException | IOException exception) {
      getLogger().log(Level.SEVERE, "Could not initialize Spigot Base", exception);
      getServer().getPluginManager().disablePlugin(this);
      return;
    }

    var baseService = new BaseService(settingsProvider);
    var progressionService = new BaseProgressionService(settingsProvider);
    var secondaryProgressionService = new SecondaryProgressionService(settingsProvider);
    var teleportProgressionService = new TeleportProgressionService(settingsProvider);
    var boundsService = new BaseBoundsService(settingsProvider);
    // LinkageError is also caught, so classes the label packets need but the server lacks only
    // turn off identification.
    try {
      identificationController =
          new BaseIdentificationController(
              getServer(),
              stateManager,
              boundsService,
              new BukkitBaseLabels(new NativeBaseLabelPackets()),
              getLogger());
      getServer().getPluginManager().registerEvents(identificationController, this);
      // Runs every 5 ticks after a 5-tick delay; identification is also a listener for its events.
      getServer().getScheduler().runTaskTimer(this, identificationController, 5L, 5L);
    } catch (RuntimeException | LinkageError exception) {
      getLogger()
          .log(
              Level.SEVERE,
              "Nearby base identification is unavailable on this server; other base features remain enabled",
              exception);
    }
    progressListener =
        new BaseProgressListener(
            this,
            stateManager,
            progressionService,
            secondaryProgressionService,
            teleportProgressionService,
            new SpawnableOverlayProgressionService(settingsProvider),
            boundsService,
            settingsProvider);
    flightController =
        new BaseFlightController(
            getServer(),
            stateManager,
            secondaryProgressionService,
            boundsService,
            settingsProvider,
            pocketBaseManager,
            getLogger());
    var visitorPolicy = new VisitorPolicy();
    teleportManager =
        new BaseTeleportManager(
            this,
            stateManager,
            new TeleportPolicy(settingsProvider),
            visitorPolicy,
            new SafeBaseDestination(),
            Clock.systemUTC());
    // Takes the flight controller, so flight must be built first.
    pocketBaseController =
        new PocketBaseController(
            getServer(),
            stateManager,
            boundsService,
            pocketBaseManager,
            settingsProvider,
            getLogger(),
            flightController);

    getServer().getPluginManager().registerEvents(progressListener, this);
    getServer().getPluginManager().registerEvents(flightController, this);
    getServer().getPluginManager().registerEvents(teleportManager, this);
    getServer().getPluginManager().registerEvents(pocketBaseController, this);
    getServer().getPluginManager().registerEvents(keystoneService, this);

    // command throws when the command is not declared in the plugin description; this stage has no
    // catch, so enabling stops there.
    command("setbase").setExecutor(
        new SetBaseCommand(stateManager, baseService, Clock.systemUTC(), pocketBaseController));
    command("base").setExecutor(new BaseCommand(teleportManager));
    var settingsCommand =
        new BaseSettingsCommand(stateManager, settingsProvider, flightController, pocketBaseManager);
    command("basesettings").setExecutor(settingsCommand);
    command("basesettings").setTabCompleter(settingsCommand);
    var goToBaseCommand = new GoToBaseCommand(stateManager, teleportManager);
    command("gotobase").setExecutor(goToBaseCommand);
    command("gotobase").setTabCompleter(goToBaseCommand);
    var adminCommand =
        new BaseAdminCommand(
            this,
            stateManager,
            new AdminProgressionService(settingsProvider),
            settingsProvider);
    command("baseadmin").setExecutor(adminCommand);
    command("baseadmin").setTabCompleter(adminCommand);

    getServer()
        .getScheduler()
        .runTaskTimer(
            this,
            new BaseNavigationController(getServer(), stateManager, settingsProvider),
            10L,
            10L);
    getServer()
        .getScheduler()
        .runTaskTimer(
            this,
            new BaseBorderController(getServer(), stateManager, boundsService),
            10L,
            10L);
    getServer()
        .getScheduler()
        .runTaskTimer(
            this,
            new SpawnableOverlayController(getServer(), stateManager, boundsService, settingsProvider),
            10L,
            10L);
    // Flight and pocket base checks run every 5 ticks; the navigation, border and overlay tasks
    // above run every 10.
    getServer().getScheduler().runTaskTimer(this, flightController, 5L, 5L);
    getServer().getScheduler().runTaskTimer(this, pocketBaseController, 5L, 5L);
    // At 20 ticks per second this saves dirty state about every 30 seconds.
    getServer().getScheduler().runTaskTimer(this, stateManager::saveIfDirty, 600L, 600L);
    getLogger().info("Spigot Base enabled.");
  }

  @Override
  public void onDisable() {
    if (identificationController != null) {
      // Identification is closed first among the cleanups; state is saved last, after flight is
      // removed and teleports are cancelled.
      identificationController.close();
    }
    if (progressListener != null) {
      progressListener.removeAllBossBars();
    }
    if (flightController != null) {
      flightController.removeAllGrantedFlight();
    }
    if (teleportManager != null) {
      teleportManager.cancelAll();
    }
    if (stateManager != null) {
      stateManager.saveIfDirty();
    }
  }

  PluginSettings settings() {
    // Fails when enabling never built the provider, for example after a failed first stage.
    if (settingsProvider == null) {
      throw new IllegalStateException("Plugin settings are unavailable");
    }
    return settingsProvider.current();
  }

  private PluginCommand command(String name) {
    return Objects.requireNonNull(getCommand(name), "Missing command metadata for " + name);
  }
}
