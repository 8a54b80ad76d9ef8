// Stand-in for the nick plug-in's API: nicks, skins and profile names kept per player.
package net.haoshoku.nick.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * A nick gives the player a fake name and UUID; setGameProfileName changes the name the player
 * goes by (getName()) until resetGameProfileName. refreshPlayer re-sends nothing here: there is
 * no client to redraw the player for.
 */
public class NickAPI {
    private final Map<UUID, String> nicks = new ConcurrentHashMap<>(), skins = new ConcurrentHashMap<>(), originalNames = new ConcurrentHashMap<>();

    public void nick(Player player, String name) { nicks.put(player.getUniqueId(), name); }

    public void unnick(Player player) {
        nicks.remove(player.getUniqueId());
        skins.remove(player.getUniqueId());
    }

    public boolean isNicked(Player player) { return nicks.containsKey(player.getUniqueId()); }
    public String getNickedName(Player player) { return nicks.get(player.getUniqueId()); }

    /** The offline-mode UUID of the nick (null when not nicked). */
    public UUID getFakeUUID(Player player) {
        String nick = getNickedName(player);
        return nick == null ? null : UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8));
    }

    public void setSkin(Player player, String skinName) { skins.put(player.getUniqueId(), skinName); }
    public String getSkinName(Player player) { return skins.get(player.getUniqueId()); }

    public void setGameProfileName(Player player, String name) {
        originalNames.putIfAbsent(player.getUniqueId(), player.getName());
        ((CraftPlayer) player).setProfileName(name);
    }

    public void resetGameProfileName(Player player) {
        String original = originalNames.remove(player.getUniqueId());
        if (original != null) ((CraftPlayer) player).setProfileName(original);
    }

    public String getOriginalGameProfileName(Player player) { return originalNames.getOrDefault(player.getUniqueId(), player.getName()); }

    /** The online player going by this nick (ignoring case), or null. */
    public Player getPlayerOfNickedName(String name) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            String nick = nicks.get(player.getUniqueId());
            if (nick != null && nick.equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public void refreshPlayer(Player player, int delay) {}

    public void setSkinChangingForPlayer(boolean value) {}
}
