/*
 * Holds a chat mute flag and a delay value in memory and mirrors them to the core config under the
 * chat-data keys: the constructor calls load to read them, and save writes both back and persists
 * the config.
 */
package club.jaltavio.core.managers.server;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;

public class ChatManagement extends Handler {

    private boolean muted = false;
    /**
     * The initial values false and 3 last only until the constructor calls load, which replaces
     * them with the config values.
     */
    private int delay = 3;

    public ChatManagement(Synth plugin) {
        super(plugin);
        load();
    }

    public void save() {
        plugin.getCoreConfig().set("chat-data.muted", isMuted());
        plugin.getCoreConfig().set("chat-data.delay", getDelay());
        plugin.getCoreConfig().save();
    }

    public void load() {
        this.muted = plugin.getCoreConfig().getBoolean("chat-data.muted");
        this.delay = plugin.getCoreConfig().getInt("chat-data.delay");
    }

    public boolean isMuted() {
        return muted;
    }

    public int getDelay() {
        return delay;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
