package club.jaltavio.core.managers.server;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;

import lombok.Getter;
import lombok.Setter;

/**
 * This server's name (settings.yml "server-name"), whether it takes joins yet, and its maintenance
 * state (settings.yml "maintenance", written back by updateMaintenance).
 */
@Getter @Setter
public class EssentialsManagement extends Handler {

    private String serverName;
    private boolean serverJoinable, maintenance;

    public EssentialsManagement(Synth plugin) {
        super(plugin);
        serverName = plugin.getCoreConfig().getString("server-name");
        maintenance = plugin.getCoreConfig().getBoolean("maintenance");
    }

    public void updateMaintenance() {
        plugin.getCoreConfig().set("maintenance", maintenance);
        plugin.getCoreConfig().save();
    }
}
