// Stand-in for the Bukkit API (not served here): sync tasks that run when the server is told to advance ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static class Task {
        int id;
        Runnable runnable;
        long due;
        long period;
    }

    private final List<Task> tasks = new ArrayList<>();
    private int lastId = 0;
    private long currentTick = 0;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        return scheduleSyncRepeatingTask(plugin, runnable, delay, -1);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.id = ++lastId;
        task.runnable = runnable;
        task.due = currentTick + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
        return task.id;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    /**
     * Due tasks run only inside this call, not on a server clock as in Bukkit.
     */
    public void tick(long ticks) {
        for (long t = 0; t < ticks; t++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= currentTick && tasks.contains(task)) {
                    if (task.period < 0) {
                        tasks.remove(task);
                    } else {
                        task.due += Math.max(1, task.period);
                    }
                    task.runnable.run();
                }
            }
        }
    }
}
