package club.jaltavio.core.utilities.apis;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Asks the companion lobby plug-in (looked up under the same name as its callers check) about a
 * player, through its main class's methods of the same names. False when it is not installed.
 */
public class ArrayAPI {

    public static boolean isPlayerInLobby(Player player) {
        return ask("isPlayerInLobby", player);
    }

    public static boolean hasParty(Player player) {
        return ask("hasParty", player);
    }

    private static boolean ask(String method, Player player) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("");
        if (plugin == null) return false;
        try {
            return (boolean) plugin.getClass().getMethod(method, Player.class).invoke(plugin, player);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return false;
        }
    }
}
