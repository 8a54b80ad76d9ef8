package club.jaltavio.core.managers.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.managers.Handler;

import org.bukkit.entity.Player;

/**
 * Staff mode: the plug-in only ever ends it (at quit and shutdown), clearing the player's flag.
 */
public class StaffModeManagement extends Handler {

    public StaffModeManagement(Synth plugin) {
        super(plugin);
    }

    public void disableStaffMode(Player player) {
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) playerData.setInStaffMode(false);
    }
}
