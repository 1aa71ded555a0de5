// Stand-in for the Bukkit API: tasks that run on a later server tick.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long due, long order, Runnable run) { }

    private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
    private long tick, order;

    /** The task runs once the server has ticked past the given delay; a delay under one waits one tick. */
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + Math.max(1, delay), ++order, task));
        return (int) order;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) { return scheduleSyncDelayedTask(plugin, task, 0); }

    /** Advances one tick, running each task that falls due. */
    public void tick() {
        tick++;
        while (!tasks.isEmpty() && tasks.peek().due() <= tick) tasks.poll().run().run();
    }
}
