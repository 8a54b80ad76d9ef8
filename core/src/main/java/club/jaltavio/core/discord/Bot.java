/*
 * Starts and stops the plugin's Discord bot connection. The constructor runs init, which publishes
 * the object as the static instance, configures a JDA client from the token in the discord config,
 * schedules a repeating sync task that rotates the bot's presence, and then logs in. kill reverses
 * these steps. The task id is kept so kill can cancel the task.
 */
package club.jaltavio.core.discord;

import club.jaltavio.core.Synth;

import java.util.Random;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.utils.cache.CacheFlag;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Bot {

    public static Bot instance;

    public JDA jda;

    private final CommandSender sender = Bukkit.getConsoleSender();
    private final Synth plugin;
    private int activityTask;

    public Bot(Synth plugin) {
        this.plugin = plugin;

        this.init();
    }

    public void init() {
        Bot.instance = this;

        JDABuilder builder = JDABuilder.createDefault(this.plugin.getDiscordFile().getString("token"));
        // JDA does not cache member permission overrides or voice states.
        builder.disableCache(CacheFlag.MEMBER_OVERRIDES, CacheFlag.VOICE_STATE);
        builder.setBulkDeleteSplittingEnabled(false);

        // Picks a random activity for the running bot every second
        activityTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
            // The task is scheduled before build runs, so ticks that fire before login completes,
            // or after login has failed, do nothing.
            if (this.jda == null) return;
            int random = 0;
            Random randomizer = new Random();
            // nextInt(3) yields 0, 1 or 2, one value for each case below.
            random = randomizer.nextInt(3);
            switch (random) {
                case 0:
                    this.jda.getPresence().setActivity(Activity.playing("on playserver.example!"));
                    break;
                case 1:
                    // The count is the size of JDA's user cache, read again on every tick this
                    // case is picked.
                    this.jda.getPresence().setActivity(Activity.watching(this.jda.getUsers().size() + " members on Discord!"));
                    break;
                case 2:
                    this.jda.getPresence().setActivity(Activity.listening("to Rowan opinions!"));
                    break;
            }
        }, 0L, 20L);

        try {
            this.jda = builder.build();
        } catch (LoginException e) {
            // On login failure jda stays null, so the presence task keeps skipping and kill skips
            // shutdown.
            e.printStackTrace();
            sender.sendMessage("[Synth] Failed to initialize the bot!");
        }
    }

    public void kill() {
        // The presence task is cancelled before shutdown so it cannot touch jda afterwards. The
        // fields are then cleared so getInstance and getJda return null.
        Bukkit.getScheduler().cancelTask(activityTask);
        if (this.jda != null) this.jda.shutdown();
        Bot.instance = null;
        this.jda = null;
    }

    public static Bot getInstance() {
        return Bot.instance;
    }

    public JDA getJda() {
        return jda;
    }
}
