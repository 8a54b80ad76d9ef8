/*
 * Static helpers that check the nick plugin's disguise state and build a colored display name from
 * either the disguise rank cache or the stored player data.
 */
package club.jaltavio.core.utilities.apis;

import club.jaltavio.core.Synth;
import club.jaltavio.core.disguise.DisguiseManager;

import java.util.UUID;

import net.haoshoku.nick.NickPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DisguiseAPI {

    public static boolean isPlayerDisguised(Player player){
        return NickPlugin.getPlugin().getAPI().isNicked(player);
    }

    public static String getPlayerDisguise(Player player){
        // This overload prefixes the cached disguise color without checking whether the player is
        // nicked.
        return DisguiseManager.rankcache.get(player.getUniqueId()).getDisplayColor() + player.getName();
    }

    /**
     * The player must be online, because the UUID is turned into a Player to check the nick state.
     * Nicked players get the cached disguise color plus their current name, and others get the
     * stored colored name.
     */
    public static String getPlayerDisguise(UUID uuid) {
        if(isPlayerDisguised(Bukkit.getPlayer(uuid))){
            return DisguiseManager.rankcache.get(uuid).getDisplayColor() + Bukkit.getPlayer(uuid).getName();
        }else{
            return Synth.instance.getPlayerManagement().getPlayerData(uuid).getNameWithColor();
        }
    }
}
