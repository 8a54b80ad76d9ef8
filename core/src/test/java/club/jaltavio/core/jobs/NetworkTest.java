/*
 * Sends Redis packets from the shared server and checks that the same server receives and handles
 * them. The packets cover permission broadcasts and alerts, remote commands filtered by server
 * name, staff join, leave and switch notices, and the data update that publishes global players
 * and server status. A second Jedis subscriber on a side thread shows that the packets really
 * cross Redis. The expectations take this server to be named Hub with 100 max players.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.implement.data.global.GlobalPlayerUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.global.ServerUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.GlobalBroadcastPermissionPacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerAlertPacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerCommandPacket;
import club.jaltavio.core.managers.server.ServerManagement;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Redis packets, each sent through Redis and received by the sending server itself. */
class NetworkTest {

    /**
     * Read when the class loads, which also runs TestServer's static setup through the plugin
     * reference.
     */
    private static final ServerManagement network = plugin.getServerManagement();

    /**
     * True only when a single message holds every part. For example, ("[Staff]", "NeMod", "joined
     * Hub") matches "[Staff] NeMod joined Hub" but not the three words spread over separate
     * messages.
     */
    private static boolean told(CraftPlayer player, String... parts) {
        return player.getMessages().stream().anyMatch(m -> Arrays.stream(parts).allMatch(m::contains));
    }

    @Test
    void alertsBroadcastsAndCommandsReachTheSendingServer() {
        CraftPlayer staff = join("NeStaff", "10.6.0.1", true), plain = join("NePlain", "10.6.0.2", false);
        // Listens on the channel as another server would: the packets really go out through Redis.
        List<String> wire = new CopyOnWriteArrayList<>();
        JedisPubSub otherServer = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                wire.add(message);
            }
        };
        // subscribe blocks until unsubscribed, so it runs on its own thread. The await on
        // isSubscribed keeps packets from going out before this listener can hear them.
        new Thread(() -> {
            try (Jedis jedis = new Jedis(plugin.getDataBase().getString("REDIS.HOST"), plugin.getDataBase().getInt("REDIS.PORT"))) {
                jedis.subscribe(otherServer, plugin.getRedisHandler().getChannel());
            }
        }).start();
        await(otherServer::isSubscribed);
        try {
            new GlobalBroadcastPermissionPacket("&dNeStaffNews", "synth.staff").send();
            new ServerAlertPacket("NeAlert").send();
            awaitMessage(staff, "NeStaffNews");
            awaitMessage(plain, "Alert] NeAlert");
            // The broadcast needs synth.staff, so the operator gets it and the plain player must
            // not.
            assertFalse(told(plain, "NeStaffNews"));
            await(() -> wire.stream().anyMatch(m -> m.contains("\"ServerAlert\"") && m.contains("NeAlert")));
        } finally {
            // unsubscribe ends the blocking subscribe, letting the side thread close its Jedis
            // connection.
            otherServer.unsubscribe();
        }

        // The first packet names a server other than this one, so its command must not run. The
        // second targets all, and its leading slash does not stop the command from running.
        new ServerCommandPacket("NeStaff", "NeElsewhere", "op NeNotHere").send();
        new ServerCommandPacket("NeStaff", "all", "/op NeRemote").send();
        await(() -> server.getOfflinePlayer("NeRemote").isOp());
        assertFalse(server.getOfflinePlayer("NeNotHere").isOp());
    }

    @Test
    void staffJoinSwitchAndLeaveAreToldToStaffOnly() {
        CraftPlayer watcher = join("NeWatcher", "10.6.0.3", true), plain = join("NePlain2", "10.6.0.4", false);
        CraftPlayer mod = join("NeMod", "10.6.0.5", true);
        // Joins and quits on this server are announced to staff as joined Hub and left Hub.
        await(() -> told(watcher, "[Staff]", "NeMod", "joined Hub"));
        server.quit(mod);
        await(() -> told(watcher, "[Staff]", "NeMod", "left Hub"));

        // Another server reports NeMover online there; when NeMover comes here it is a switch.
        JsonBuilder json = new JsonBuilder().addProperty("uuid", UUID.randomUUID().toString()).addProperty("alts", "[]")
                .addProperty("lastActivity", System.currentTimeMillis());
        // Every field a global player is read from must be present. Strings are NeLobby except the
        // name, numbers are 0 and flags are false. With server NeLobby, a later join here counts
        // as a switch from NeLobby.
        for (String key : "name server rank address niceName lastServer permissions addresses".split(" ")) json.addProperty(key, key.equals("name") ? "NeMover" : "NeLobby");
        for (String key : "lastSeen rankWeight firstJoined punishPriority".split(" ")) json.addProperty(key, 0);
        for (String key : "op vanished staffChatAlerts adminChatAlerts helpopAlerts reportAlerts nameMC".split(" ")) json.addProperty(key, false);
        new GlobalPlayerUpdatePacket(json).send();
        await(() -> network.getGlobalPlayer("NeMover") != null);
        assertEquals("NeLobby", network.getGlobalPlayer("NeMover").getServer());
        join("NeMover", "10.6.0.6", true);
        await(() -> told(watcher, "[Staff]", "NeMover", "switched from NeLobby to Hub"));
        // None of the staff notices reach a player who is not an operator.
        assertFalse(told(plain, "[Staff]"));
    }

    @Test
    void dataUpdateThreadReportsPlayersAndServers() {
        CraftPlayer player = join("NeGlobal", "10.6.0.7", false);
        await(() -> network.getGlobalPlayer("NeGlobal") != null);
        GlobalPlayer global = network.getGlobalPlayer("NeGlobal");
        assertEquals(player.getUniqueId(), global.getUniqueId());
        assertEquals("Hub", global.getServer());
        assertEquals("10.6.0.7", global.getAddress());
        global.sendMessage("&aNePing");
        awaitMessage(player, "NePing");
        // A max of 100 players and a lastTick under 5 s old show that the update thread published
        // this server's status.
        assertEquals(100, network.getServerData("Hub").getMaxPlayers());
        assertTrue(System.currentTimeMillis() - network.getServerData("Hub").getLastTick() < 5000);
        server.quit(player);
        await(() -> network.getGlobalPlayer("NeGlobal") == null);
        // After the quit the player is gone from the global list but is still held as quit in the
        // real list.
        assertTrue(network.getRealGlobalPlayer("NeGlobal").isQuited());

        // Other servers: a stale one is pruned, another's maintenance is not copied here.
        new ServerUpdatePacket(status("NeOld", System.currentTimeMillis() - 60_000)).send();
        // NeOld's lastTick is a minute old, so it is pruned. NeLobby reports maintenance on, which
        // must stay on that entry only and not turn maintenance on here.
        new ServerUpdatePacket(status("NeLobby", System.currentTimeMillis())).send();
        await(() -> network.getServerData("NeLobby") != null);
        assertTrue(network.getServerData("NeLobby").isMaintenance());
        assertNull(network.getServerData("NeOld"));
        assertFalse(plugin.getEssentialsManagement().isMaintenance());
    }

    /**
     * Builds a status with the fields a ServerUpdatePacket carries: 50 max players, every tps at
     * 20 and maintenance on.
     */
    private static JsonBuilder status(String name, long lastTick) {
        return new JsonBuilder().addProperty("name", name).addProperty("whitelisted", false).addProperty("lastTick", lastTick)
                .addProperty("maxPlayers", 50).addProperty("tps1", 20).addProperty("tps2", 20).addProperty("tps3", 20)
                .addProperty("maintenance", true);
    }
}
