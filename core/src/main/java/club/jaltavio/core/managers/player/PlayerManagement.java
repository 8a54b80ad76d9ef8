package club.jaltavio.core.managers.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.values.Permission;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The data of the players online here, loaded at pre-login (or join) and dropped at quit, plus
 * lookups of stored players by name.
 */
@Getter
public class PlayerManagement extends Handler {

    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public PlayerManagement(Synth plugin) {
        super(plugin);
    }

    public PlayerData getPlayerData(UUID uniqueId) {
        return players.get(uniqueId);
    }

    /** Loads the player's stored data (a new one when there is none) and keeps it. */
    public PlayerData createPlayerData(UUID uniqueId, String name) {
        PlayerData playerData = new PlayerData(uniqueId, name).load();
        players.put(uniqueId, playerData);
        return playerData;
    }

    public PlayerData removePlayerData(UUID uniqueId) {
        return players.remove(uniqueId);
    }

    /** The stored document of the player with that name (any case), or null. */
    public Document getDocument(String name) {
        return PlayerData.findDocument(name);
    }

    /** The stored data of a player who is not online here, or null when none is stored. */
    public PlayerData getOfflineData(UUID uniqueId) {
        return fromDocument(PlayerData.findDocument(uniqueId));
    }

    private PlayerData fromDocument(Document document) {
        if (document == null) return null;
        PlayerData playerData = new PlayerData(UUID.fromString(document.getString("uuid")), document.getString("name"));
        playerData.load(document);
        return playerData;
    }

    /** The name as the player writes it: online here, else as stored, else as given. */
    public String getFixedName(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) return player.getName();
        Document document = getDocument(name);
        return document == null ? name : document.getString("name");
    }

    /** The name in the colour of the player's highest rank. */
    public String getFormattedName(String name) {
        Player player = Bukkit.getPlayerExact(name);
        PlayerData playerData = player == null ? null : getPlayerData(player.getUniqueId());
        if (playerData != null) return playerData.getNameWithColor();
        GlobalPlayer globalPlayer = plugin.getServerManagement().getGlobalPlayer(name);
        if (globalPlayer != null) return globalPlayer.getNiceName();
        PlayerData stored = fromDocument(getDocument(name));
        return stored == null ? name : stored.getNameWithColor();
    }

    /**
     * Gives (set) or takes the permission, on one server or (server null) everywhere, saves the
     * data and, with message, tells the sender.
     */
    public void setPermission(CommandSender sender, PlayerData playerData, String permission, boolean set, boolean message, String server) {
        playerData.getPermissions().removeIf(perm -> perm.getPermission().equalsIgnoreCase(permission)
                && (server == null ? perm.getServer() == null : server.equalsIgnoreCase(perm.getServer())));
        if (set) playerData.getPermissions().add(new Permission(permission, server, server == null));
        playerData.save();
        if (message) {
            sender.sendMessage(CC.translate("&aPermission &f" + permission + " &ahas been " + (set ? "given to" : "taken from")
                    + " &f" + playerData.getPlayerName() + (server == null ? "" : " &aon &f" + server) + "&a."));
        }
    }
}
