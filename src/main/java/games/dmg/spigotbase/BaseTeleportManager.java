/* Teleports to bases after a warmup that moving cancels. */
package games.dmg.spigotbase;

import java.time.Clock;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Each request passes a refusal check, then waits as a scheduled task kept in pending. Moving to
 * another block or quitting cancels the task, and only an arrival applies the given state change,
 * such as a cooldown.
 */
final class BaseTeleportManager implements Listener {
  /**
   * Holds at most one task per player, because warmup refuses a second request while one is
   * stored.
   */
  private final Map<UUID, BukkitTask> pending = new HashMap<>();
  private final Plugin plugin;
  private final BaseStateManager states;
  private final TeleportPolicy policy;
  private final VisitorPolicy visitors;
  private final SafeBaseDestination destination;
  private final Clock clock;
  private final TeleportParticles particles;

  BaseTeleportManager(Plugin plugin, BaseStateManager states, TeleportPolicy policy,
      VisitorPolicy visitors, SafeBaseDestination destination, Clock clock) {
    this.plugin = plugin;
    this.states = states;
    this.policy = policy;
    this.visitors = visitors;
    this.destination = destination;
    this.clock = clock;
    particles = new TeleportParticles(plugin);
  }

  /**
   * The request is refused when there is no base or the personal cooldown has not ended. On
   * arrival the new cooldown starts from the arrival time, with a length the policy gives for the
   * state at that moment.
   */
  void teleportHome(Player player) {
    var state = states.player(player.getUniqueId(), player.getName());
    var now = clock.instant();
    var until = state.personalCooldownUntil();
    warmup(player, state, state.base().orElse(null),
        state.base().isEmpty() ? "You have not set a base. Use /setbase first."
            : until != null && until.isAfter(now) ? "You can use /base again in "
                + DurationFormatter.friendly(Duration.between(now, until)) + "." : null,
        s -> s.withPersonalCooldownUntil(clock.instant().plusSeconds(policy.cooldown(s))));
  }

  /**
   * A request to visit one's own base is refused with a pointer to /base; otherwise VisitorPolicy
   * decides. On arrival, a cooldown for this owner is stored on the visitor's state.
   */
  void visit(Player player, PlayerState owner) {
    var state = states.player(player.getUniqueId(), player.getName());
    // The owner's base is read now, so the visitor goes to the spot known when the request was
    // made.
    warmup(player, state, owner.base().orElse(null),
        owner.playerId().equals(player.getUniqueId()) ? "Use /base to go to your own base."
            : visitors.refusal(state, owner, clock.instant()).orElse(null),
        s -> s.withVisitorCooldown(owner.playerId(), visitors.cooldownUntil(clock.instant())));
  }

  /**
   * After this call, no pending teleport fires and no warmup particles remain.
   */
  void cancelAll() {
    pending.values().forEach(BukkitTask::cancel);
    pending.clear();
    particles.clear();
  }

  @EventHandler(ignoreCancelled = true)
  public void onMove(PlayerMoveEvent event) {
    var from = event.getFrom();
    var to = event.getTo();
    // Only a change of block or world counts as moving. Turning the head or small shifts inside
    // the same block keep the warmup running.
    if (to.getWorld() != from.getWorld() || to.getBlockX() != from.getBlockX()
        || to.getBlockY() != from.getBlockY() || to.getBlockZ() != from.getBlockZ()) {
      if (cancel(event.getPlayer().getUniqueId())) {
        event.getPlayer().sendMessage(ChatColor.RED + "Teleport cancelled because you moved.");
      }
    }
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    cancel(event.getPlayer().getUniqueId());
  }

  /**
   * A null refusal means the request is allowed. The pending check runs only when the caller gave
   * no refusal, so the caller's message takes priority.
   */
  private void warmup(Player player, PlayerState state, BaseLocation base, String refusal,
      UnaryOperator<PlayerState> arrived) {
    var id = player.getUniqueId();
    if (refusal == null && pending.containsKey(id)) {
      refusal = "A teleport is already pending.";
    }
    if (refusal != null) {
      player.sendMessage(ChatColor.RED + refusal);
      return;
    }
    // The warmup length is fixed at request time from the requester's state. Bukkit runs 20 ticks
    // per second, so the delay is seconds * 20 ticks.
    int seconds = policy.warmup(state);
    player.sendMessage(ChatColor.GREEN + "Teleporting in " + seconds + " seconds. Do not move.");
    particles.start(id, player.getLocation(), seconds);
    pending.put(id, plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
      // The entry is removed first, so every outcome below frees the slot for a new request.
      pending.remove(id);
      var world = plugin.getServer().getWorld(base.worldId());
      // The destination is looked up at arrival time. An unloaded world and a failed lookup both
      // end with the same message and no state change.
      var to = world == null ? null : destination.find(world, base).orElse(null);
      if (to == null) {
        particles.cancel(id);
        player.sendMessage(ChatColor.RED + "Your base is not safe to teleport to.");
        return;
      }
      player.teleport(to, TeleportCause.PLUGIN);
      particles.complete(id);
      // The arrival change is applied through the manager to the latest stored state, not to the
      // state captured at request time.
      states.update(id, player.getName(), arrived);
    }, seconds * 20L));
  }

  /**
   * Returns whether a teleport was pending, so the move handler messages the player only when
   * something was actually cancelled.
   */
  private boolean cancel(UUID id) {
    var task = pending.remove(id);
    if (task != null) {
      task.cancel();
      particles.cancel(id);
    }
    return task != null;
  }
}
