/*
 * Handles a player's time on this server. Pre-login, which Bukkit runs off the main thread,
 * refuses the player while the server is not joinable or an import runs, then for an active
 * blacklist or ban. Otherwise it loads their data into PlayerManagement, dropping it again if
 * maintenance keeps them out. Join reuses that data, injects the permissible, applies attachments,
 * and asynchronously saves and sends the alt and staff packets. Quit removes the data, saves it
 * and sends the leave packets. Chat enforces mutes and toggles, filters recipients, sets the rank
 * format and plays mention sounds.
 */
package club.jaltavio.core.listeners;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.implement.data.global.GlobalPlayerStatusUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.AltUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.PlayerLeftFrozenPacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffDisconnectPacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffJoinPacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffSwitchPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.permissible.SynthPermissibleInjector;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Pre-login refusals (start-up or import, blacklist, ban, maintenance), loading and saving the
 * player's data, staff join/leave packets, and chat: mutes, the muted chat, the global chat toggle,
 * the rank format (nicked players get theirs from RankListener) and mention sounds.
 */
public class PlayerListener implements Listener {

    /**
     * Holders of this permission are announced to other staff on join, switch and leave.
     */
    private static final String STAFF_PERMISSION = "synth.staff";
    private final Synth plugin = Synth.instance;

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A refusal made by an earlier listener is left standing, and none of the loading below
        // runs for it.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;
        // This check runs before any punishment or data lookup, so a server that is not joinable
        // refuses without touching storage.
        if (!plugin.getEssentialsManagement().isServerJoinable() || plugin.getImportHandler().isInProgress()) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Language.SERVER_NOT_JOINABLE.toString());
            return;
        }
        UUID uniqueId = event.getUniqueId();
        OfflinePunishData punishData = new OfflinePunishData(uniqueId, event.getName());
        punishData.setAddress(event.getAddress().getHostAddress());
        punishData.load();
        Punishment punishment = punishData.getActiveBlacklist();
        // A blacklist takes precedence over a ban: when both are active, the blacklist's kick
        // message is shown.
        if (punishment == null) punishment = punishData.getActiveBan();
        if (punishment != null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, punishment.getKickMessage());
            return;
        }
        // The data is loaded here, off the main thread, and kept in PlayerManagement so that
        // onJoin can reuse it rather than load again.
        PlayerData playerData = plugin.getPlayerManagement().createPlayerData(uniqueId, event.getName());
        // Maintenance lets in operators and players whose permissions include "*" or, in any case,
        // synth.maintenance.bypass. Everyone else is refused.
        if (plugin.getEssentialsManagement().isMaintenance() && !Bukkit.getOfflinePlayer(uniqueId).isOp()
                && playerData.getAllPermissions().stream().noneMatch(node -> node.equals("*") || node.equalsIgnoreCase("synth.maintenance.bypass"))) {
            // The data stored just above is removed before refusing, so a refused player leaves
            // nothing in PlayerManagement.
            plugin.getPlayerManagement().removePlayerData(uniqueId);
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_WHITELIST, Language.MAINTENANCE_KICK.toString());
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PlayerData loaded = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // The data from pre-login is reused. It is created here only when none is held for this
        // UUID.
        PlayerData playerData = loaded != null ? loaded : plugin.getPlayerManagement().createPlayerData(player.getUniqueId(), player.getName());
        // The address comes from the live connection and replaces whatever the loaded data held.
        playerData.setAddress(player.getAddress().getAddress().getHostAddress());
        try {
            // A failed injection is printed and does not stop the join; attachments are still
            // loaded after it.
            SynthPermissibleInjector.initPlayer(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerData.loadAttachments(player);
        playerData.setFullJoined(true);
        String server = plugin.getEssentialsManagement().getServerName();
        // The global entry and the staff permission are read on the main thread before the task
        // runs. The entry still names the server the player was last seen on, which decides
        // between a switch and a join announcement.
        GlobalPlayer before = plugin.getServerManagement().getRealGlobalPlayer(player.getName());
        boolean staff = player.hasPermission(STAFF_PERMISSION);
        Tasks.runAsync(plugin, () -> {
            playerData.save();
            // This is sent after the save, so receivers that read the stored address get the one
            // just set.
            new AltUpdatePacket(player.getUniqueId()).send();
            if (!staff) return;
            // For example, an entry on "hub" while this server is "kitmap" (compared ignoring
            // case) sends a switch. No entry, or the same server, sends a join.
            if (before != null && !before.getServer().equalsIgnoreCase(server)) {
                new StaffSwitchPacket(playerData.getNameWithColor(), before.getServer(), server).send();
            } else {
                new StaffJoinPacket(playerData.getNameWithColor(), server).send();
            }
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Without loaded data, the whole quit handling is skipped, including the permissible reset
        // below.
        if (playerData == null) return;
        // Staff mode is turned off and the inventory saved while the player is still online,
        // before the data leaves PlayerManagement.
        if (playerData.isInStaffMode()) plugin.getStaffModeManagement().disableStaffMode(player);
        playerData.getOfflineInventory().save(player);
        playerData.setFullJoined(false);
        // The data leaves the map here, but the async task keeps its own reference for the save
        // and the packets.
        plugin.getPlayerManagement().removePlayerData(player.getUniqueId());
        String server = plugin.getEssentialsManagement().getServerName();
        // The staff permission is checked here, on the main thread and before resetPlayer, rather
        // than inside the async task.
        boolean staff = player.hasPermission(STAFF_PERMISSION);
        Tasks.runAsync(plugin, () -> {
            playerData.save();
            new GlobalPlayerStatusUpdatePacket(player.getName(), true).send();
            // A frozen player's leaving is reported with their coloured name, plain name and this
            // server.
            if (playerData.isFrozen()) {
                new PlayerLeftFrozenPacket(new JsonBuilder().addProperty("displayName", playerData.getNameWithColor())
                        .addProperty("name", player.getName()).addProperty("server", server)).send();
            }
            if (staff) new StaffDisconnectPacket(playerData.getNameWithColor(), server).send();
        });
        try {
            SynthPermissibleInjector.resetPlayer(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Chat from a player with no loaded data here is cancelled without a notice.
        if (playerData == null) {
            event.setCancelled(true);
            return;
        }
        OfflinePunishData punishData = new OfflinePunishData(player.getUniqueId(), player.getName());
        punishData.setAddress(playerData.getAddress());
        // The mute is looked up from storage on every message, using the address held in the
        // player's data.
        Punishment mute = punishData.load().getActiveMute();
        if (mute != null) {
            event.setCancelled(true);
            player.sendMessage(Language.MUTED.toString().replace("<duration>", mute.getNiceDuration()).replace("<reason>", mute.getReason()));
            return;
        }
        // The checks run in this order: personal mute, muted chat, global chat off. The first that
        // applies cancels the message and sends only its own notice.
        if (plugin.getChatManagement().isMuted() && !player.hasPermission("synth.chat.mute.bypass")) {
            event.setCancelled(true);
            player.sendMessage(Language.CHAT_MUTED.toString());
            return;
        }
        if (!playerData.getMessageSystem().isGlobalChat()) {
            event.setCancelled(true);
            player.sendMessage(Language.GLOBAL_CHAT_DISABLED.toString());
            return;
        }
        // Recipients who turned global chat off are dropped. Those without loaded data here still
        // receive the message.
        event.getRecipients().removeIf(recipient -> {
            PlayerData data = plugin.getPlayerManagement().getPlayerData(recipient.getUniqueId());
            return data != null && !data.getMessageSystem().isGlobalChat();
        });

        RankData rank = playerData.getHighestRank();
        // %2$s is the message; '%' in the prefix, name (the /nick while one is set) or tag is escaped for the format.
        String name = playerData.getNick() != null ? playerData.getNick() : player.getName();
        // Everything except the message placeholder has its % doubled, because the format is used
        // as a String.format pattern with the message as %2$s. For example, a prefix "100% "
        // becomes "100%% " and prints as "100% ".
        event.setFormat(CC.translate("&f" + rank.getPrefix() + name + SynthAPI.INSTANCE.getTagFormat(player) + "&7: " + rank.getChatColor()).replace("%", "%%") + "%2$s");

        // A mention is the recipient's name found anywhere in the lower-cased message, so it also
        // matches inside a longer word.
        String message = event.getMessage().toLowerCase();
        for (Player recipient : event.getRecipients()) {
            PlayerData data = plugin.getPlayerManagement().getPlayerData(recipient.getUniqueId());
            // Only recipients left after the filter above are checked, and only those with loaded
            // data and mentions on who are not the sender.
            if (recipient != player && data != null && data.getMessageSystem().isChatMention() && message.contains(recipient.getName().toLowerCase())) {
                recipient.playSound(recipient.getLocation(), Sound.ORB_PICKUP, 1F, 1F);
            }
        }
    }
}
