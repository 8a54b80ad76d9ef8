package club.jaltavio.core.managers.server;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.ServerData;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.managers.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import lombok.Getter;

/**
 * The servers and players of the network as their servers report them every second
 * (ServerUpdatePacket, GlobalPlayerUpdatePacket); both maps are keyed by name, ignoring case.
 * Entries not reported for INACTIVE_AFTER milliseconds are dropped.
 */
@Getter
public class ServerManagement extends Handler {

    private static final long INACTIVE_AFTER = 10_000L;

    private final Map<String, ServerData> serverData = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, GlobalPlayer> globalPlayers = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

    public ServerManagement(Synth plugin) {
        super(plugin);
    }

    public ServerData getServerData(String name) {
        return serverData.get(name);
    }

    public ServerData createServerData(String name) {
        return serverData.computeIfAbsent(name, ServerData::new);
    }

    /** The player as last reported, even after they quit, or null. */
    public GlobalPlayer getRealGlobalPlayer(String name) {
        return globalPlayers.get(name);
    }

    /** The player when online somewhere on the network, or null. */
    public GlobalPlayer getGlobalPlayer(String name) {
        GlobalPlayer globalPlayer = getRealGlobalPlayer(name);
        return globalPlayer == null || globalPlayer.isQuited() ? null : globalPlayer;
    }

    public void removeInActivePlayers() {
        globalPlayers.values().removeIf(player -> System.currentTimeMillis() - player.getLastActivity() > INACTIVE_AFTER);
    }

    public void removeInActiveServers() {
        serverData.values().removeIf(server -> System.currentTimeMillis() - server.getLastTick() > INACTIVE_AFTER);
    }
}
