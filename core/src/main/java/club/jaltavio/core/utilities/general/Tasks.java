/*
 * Thin wrappers over the Bukkit scheduler for running a no-argument Callable now, later, or on a
 * timer, either on the main thread or asynchronously. While the plugin is disabling, every method
 * instead calls the Callable right away on the caller's thread and returns. Delays and intervals
 * are in server ticks, as the scheduler takes them.
 */
package club.jaltavio.core.utilities.general;

import club.jaltavio.core.Synth;

import org.bukkit.scheduler.BukkitTask;

public class Tasks {

    public static void run(Synth plugin, Callable callable) {
        // During disable, the task runs inline instead of going to the scheduler.
        if (plugin.isDisabling()) {
            callable.call();
            return;
        }

        plugin.getServer().getScheduler().runTask(plugin, callable::call);
    }

    public static void runAsync(Synth plugin, Callable callable) {
        if (plugin.isDisabling()) {
            callable.call();
            return;
        }

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, callable::call);
    }

    public static void runLater(Synth plugin, Callable callable, long delay) {
        if (plugin.isDisabling()) {
            callable.call();
            return;
        }

        plugin.getServer().getScheduler().runTaskLater(plugin, callable::call, delay);
    }

    public static BukkitTask runAsyncLater(Synth plugin, Callable callable, long delay) {
        if (plugin.isDisabling()) {
            callable.call();
            // In the disabling case no task is scheduled, so callers get null and must check for
            // it before cancelling.
            return null;
        }

        return plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, callable::call, delay);
    }

    public static void runTimer(Synth plugin, Callable callable, long delay, long interval) {
        if (plugin.isDisabling()) {
            // A timer called while disabling runs exactly once, inline, and never repeats.
            callable.call();
            return;
        }

        plugin.getServer().getScheduler().runTaskTimer(plugin, callable::call, delay, interval);
    }

    public static void runAsyncTimer(Synth plugin, Callable callable, long delay, long interval) {
        if (plugin.isDisabling()) {
            callable.call();
            return;
        }

        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, callable::call, delay, interval);
    }

    /**
     * A local no-argument, no-result interface, so the scheduler gets it as a method reference.
     */
    public interface Callable { void call(); }
}
