// Stand-in for the Paper server API: see README.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.*;

public class BukkitScheduler {
  private final List<BukkitTask> tasks = new ArrayList<>();
  private long currentTick;

  public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
    BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1L, delay), period);
    tasks.add(scheduled);
    return scheduled;
  }

  public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
    return runTaskTimer(plugin, task, delay, 0L);
  }

  public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 1L); }

  /**
   * Runs on a later tick in the ticking thread; Bukkit uses a separate thread.
   */
  public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
    return runTask(plugin, task);
  }

  public void tick() {
    currentTick++;
    for (BukkitTask task : List.copyOf(tasks)) {
      if (task.cancelled || task.nextTick > currentTick) {
        continue;
      }
      if (task.period > 0) {
        task.nextTick += task.period;
      } else {
        task.cancel();
      }
      task.runnable.run();
    }
    tasks.removeIf(task -> task.cancelled);
  }
}
