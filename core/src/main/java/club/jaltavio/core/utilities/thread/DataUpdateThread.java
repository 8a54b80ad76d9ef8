/*
 * Each pass publishes a ServerUpdatePacket with server-wide figures. It then handles every online
 * player that has loaded PlayerData: it rebuilds stale permission attachments, fires op and NameMC
 * change events, publishes a GlobalPlayerUpdatePacket and pushes the saved data into CachedData.
 * The plugin's ops and NameMC-liked sets hold the last known state for each player. Events fire
 * only when the live value differs from that set, and only for fully joined players.
 */
package club.jaltavio.core.utilities.thread;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.events.impl.NameMCVerificationChangeEvent;
import club.jaltavio.core.api.events.impl.PlayerOpChangeEvent;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.cache.CachedData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.implement.data.global.GlobalPlayerUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.global.ServerUpdatePacket;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.gson.type.GsonType;
import club.jaltavio.core.utilities.namemc.NameMCVerification;
import club.jaltavio.core.utilities.server.TPSUtils;

import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Background loop that publishes server and player state about once a second, until it is
 * interrupted.
 */
@RequiredArgsConstructor
public class DataUpdateThread extends Thread {


    private final Synth plugin;

    @Override
    public void run() {
        while (true) {
            try {
                // An exception is printed and the loop carries on. One failing player ends the
                // rest of that pass but not later passes.
                check();
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The sleep follows the work, so passes start about one second plus the pass's own
                // duration apart.
                sleep(1000L);
            }catch (InterruptedException e) {
                // Interrupted by onDisable: the loop ends with the plug-in.
                return;
            }
        }
    }

    public void check() {
        // While the plugin is disabling, nothing is published, but the loop keeps sleeping until
        // it is interrupted.
        if(plugin.isDisabling()) return;

        // getRecentTps is called once per value, so the three figures come from three separate
        // calls.
        new ServerUpdatePacket(new JsonBuilder()
                .addProperty("maxPlayers", Bukkit.getMaxPlayers())
                .addProperty("whitelisted", Bukkit.hasWhitelist())
                .addProperty("name", plugin.getEssentialsManagement().getServerName())
                .addProperty("tps1", TPSUtils.getRecentTps()[0])
                .addProperty("tps2", TPSUtils.getRecentTps()[1])
                .addProperty("tps3", TPSUtils.getRecentTps()[2])
                .addProperty("lastTick", System.currentTimeMillis())
                .addProperty("maintenance", plugin.getEssentialsManagement().isMaintenance())
                .addProperty("players", StringUtils.getStringFromList(Utilities.getOnlinePlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList())))
        ).send();

        for (final Player player : Utilities.getOnlinePlayers()) {

            final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // Players whose data is not loaded yet, such as those still joining, are left out of
            // this pass.
            if(playerData == null) continue;

            // A grant that expired or was removed since the attachment was built loses its nodes.
            if (playerData.getAttachment() != null && !playerData.getActiveGrants().equals(playerData.getAttachedGrants())) playerData.loadAttachments(player);

            // For example, a player opped from the console has isOp true and is not in the ops
            // set. The UUID is added and an event with true fires once, and later passes see it in
            // the set and stay silent. If the player is not fully joined yet, the change is picked
            // up on a later pass.
            if(player.isOp() && !plugin.getOps().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                plugin.getOps().add(player.getUniqueId());
                plugin.getServer().getPluginManager().callEvent(new PlayerOpChangeEvent(player, true));
            }else if(!player.isOp() && plugin.getOps().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                plugin.getOps().remove(player.getUniqueId());
                plugin.getServer().getPluginManager().callEvent(new PlayerOpChangeEvent(player, false));
            }

            // Answers are cached for five minutes, so the HTTP request runs at most once in that
            // window per player while requests succeed. A failed request is retried on every call.
            boolean nameMC = NameMCVerification.isVerified(player.getUniqueId());

            if(nameMC && !plugin.getNameMCLikedData().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                plugin.getNameMCLikedData().add(player.getUniqueId());
                plugin.getServer().getPluginManager().callEvent(new NameMCVerificationChangeEvent(playerData, true));
            }else if(!nameMC && plugin.getNameMCLikedData().contains(player.getUniqueId()) && playerData.isFullJoined()) {
                plugin.getNameMCLikedData().remove(player.getUniqueId());
                plugin.getServer().getPluginManager().callEvent(new NameMCVerificationChangeEvent(playerData, false));
            }

            final JsonBuilder object = new JsonBuilder();

            object.addProperty("name", player.getName());
            object.addProperty("uuid", player.getUniqueId().toString());
            object.addProperty("server", plugin.getEssentialsManagement().getServerName());
            object.addProperty("permissions", StringUtils.getStringFromList(playerData.getAllPermissionSafely()));
            object.addProperty("rank", playerData.getHighestRank().getName());
            object.addProperty("address", playerData.getAddress());
            object.addProperty("lastSeen", playerData.getLastSeen());
            object.addProperty("rankWeight", playerData.getHighestRank().getWeight());
            object.addProperty("firstJoined", playerData.getFirstJoined());
            object.addProperty("op", player.isOp());
            object.addProperty("vanished", playerData.isVanished());
            // lastActivity carries the time of this pass rather than any player action.
            object.addProperty("lastActivity", System.currentTimeMillis());
            object.addProperty("lastServer", plugin.getEssentialsManagement().getServerName());
            object.addProperty("staffChatAlerts", playerData.isStaffChatAlerts());
            object.addProperty("adminChatAlerts", playerData.isAdminChatAlerts());
            object.addProperty("helpopAlerts", playerData.isHelpopAlerts());
            object.addProperty("reportAlerts", playerData.isReportAlerts());
            object.addProperty("niceName", playerData.getHighestRank().getColor() + player.getName());
            object.addProperty("addresses", StringUtils.getStringFromList(playerData.getAddresses()));
            // This reads the cache filled by the earlier call in the same pass. If that request
            // failed, nothing was cached and the request runs again.
            object.addProperty("nameMC", NameMCVerification.isVerified(player.getUniqueId()));
            object.addProperty("punishPriority", Utilities.getPunishPriority(player));
            object.addProperty("alts", plugin.getGson().toJson(playerData.getAltsSafely(), GsonType.ALT));
            // Each update from a live player is sent with "quited" set to false.
            object.addProperty("quited", false);

            new GlobalPlayerUpdatePacket(object).send();

            // The player's data is saved on every pass and the result is written into the cache
            // for that UUID.
            new CachedData(plugin, player.getUniqueId()).update(playerData.save(true));
        }

    }
}
