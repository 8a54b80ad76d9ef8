// Stand-in for CraftBukkit's scheduler: sync tasks run on the main thread at each tick, async ones in a thread pool.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * tick() is the main thread's heartbeat: it runs the sync tasks that are due and hands the due
 * async ones to the pool. An async task with no delay starts at once.
 */
public class CraftScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger(1), asyncRunning = new AtomicInteger();
    private final PriorityQueue<CraftTask> pending = new PriorityQueue<>(Comparator.comparingLong((CraftTask t) -> t.nextRun).thenComparingInt(t -> t.id));
    private final Map<Integer, CraftTask> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread - " + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private final Logger logger;
    private volatile long currentTick;

    public CraftScheduler(Logger logger) { this.logger = logger; }

    /** One tick: runs the due sync tasks here and starts the due async ones. */
    public void tick() {
        List<CraftTask> due = new ArrayList<>();
        synchronized (pending) {
            currentTick++;
            while (!pending.isEmpty() && pending.peek().nextRun <= currentTick) due.add(pending.poll());
        }
        for (CraftTask task : due) {
            if (task.cancelled) continue;
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
                synchronized (pending) { pending.add(task); }
            }
            if (task.sync) execute(task); else startAsync(task);
        }
    }

    /** Waits (at most timeoutMillis) until no async task is running; false on timeout. */
    public boolean awaitAsync(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (asyncRunning.get() > 0) {
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return false; }
        }
        return true;
    }

    /** A task of the server itself (no plug-in) for the next tick on the main thread. */
    public void runSync(Runnable runnable) { handle(null, runnable, true, 0, -1); }

    public void shutdown() {
        cancelAllTasks();
        pool.shutdownNow();
    }

    private void startAsync(CraftTask task) {
        asyncRunning.incrementAndGet();
        try {
            pool.execute(() -> {
                try { execute(task); } finally { asyncRunning.decrementAndGet(); }
            });
        } catch (RuntimeException e) {
            asyncRunning.decrementAndGet();
        }
    }

    private void execute(CraftTask task) {
        if (task.cancelled) return;
        try {
            task.runnable.run();
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Task #" + task.id + " for " + (task.plugin == null ? "the server" : task.plugin.getDescription().getFullName()) + " generated an exception", t);
        } finally {
            if (task.period <= 0) tasks.remove(task.id);
        }
    }

    private CraftTask handle(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (runnable == null) throw new IllegalArgumentException("Task cannot be null");
        // A null plug-in is accepted here and marks a task of the server itself, and a disabled
        // plug-in gets IllegalStateException, whereas CraftBukkit rejects a null plug-in with
        // IllegalArgumentException and a disabled one with IllegalPluginAccessException, which is
        // not an IllegalStateException, so a catch written for one type does not match the other.
        if (plugin != null && !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        CraftTask task = new CraftTask(ids.getAndIncrement(), plugin, runnable, sync, period == 0 ? 1 : Math.max(period, -1));
        tasks.put(task.id, task);
        if (!sync && delay <= 0) {
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
                synchronized (pending) { pending.add(task); }
            }
            startAsync(task);
        } else {
            synchronized (pending) {
                task.nextRun = currentTick + Math.max(delay, 0);
                pending.add(task);
            }
        }
        return task;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return handle(plugin, task, true, 0, -1); }
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return handle(plugin, task, false, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return handle(plugin, task, true, delay, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return handle(plugin, task, false, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return handle(plugin, task, true, delay, period); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return handle(plugin, task, false, delay, period); }
    @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period).getTaskId(); }

    @Override
    public void cancelTask(int taskId) {
        CraftTask task = tasks.remove(taskId);
        if (task != null) task.cancel();
    }

    @Override public void cancelTasks(Plugin plugin) { for (CraftTask task : tasks.values()) if (Objects.equals(task.plugin, plugin)) cancelTask(task.id); }
    @Override public void cancelAllTasks() { for (CraftTask task : tasks.values()) cancelTask(task.id); }

    private final class CraftTask implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final boolean sync;
        final long period;
        volatile long nextRun;
        volatile boolean cancelled;

        CraftTask(int id, Plugin plugin, Runnable runnable, boolean sync, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        @Override public int getTaskId() { return id; }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
            synchronized (pending) { pending.remove(this); }
        }
    }
}
