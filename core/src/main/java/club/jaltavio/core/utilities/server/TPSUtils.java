package club.jaltavio.core.utilities.server;

import club.jaltavio.core.Synth;

import org.bukkit.Bukkit;

/**
 * Ticks per second averaged over the last 1, 5 and 15 minutes, measured by a task that runs every
 * 100 ticks (started on first use).
 */
public class TPSUtils {

    private static final double[] RECENT = {20, 20, 20};
    /** Weights of one 5-second sample for 1, 5 and 15 minute averages. */
    private static final double[] FACTORS = {Math.exp(-5 / 60D), Math.exp(-5 / 300D), Math.exp(-5 / 900D)};
    private static long lastSample = System.nanoTime();

    static {
        Bukkit.getScheduler().runTaskTimer(Synth.instance, () -> {
            long now = System.nanoTime();
            double tps = Math.min(20D, 100 * 1E9 / (now - lastSample));
            lastSample = now;
            synchronized (RECENT) {
                for (int i = 0; i < 3; i++) RECENT[i] = RECENT[i] * FACTORS[i] + tps * (1 - FACTORS[i]);
            }
        }, 100L, 100L);
    }

    public static double[] getRecentTps() {
        synchronized (RECENT) {
            return RECENT.clone();
        }
    }
}
