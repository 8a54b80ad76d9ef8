package club.jaltavio.core.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * The last state a server reported through ServerUpdatePacket.
 */
@Getter @Setter @RequiredArgsConstructor
public class ServerData {

    private final String serverName;
    private boolean whitelisted, maintenance;
    /** Now until the first report, so that a pruning running meanwhile keeps the new entry. */
    private long lastTick = System.currentTimeMillis();
    private int maxPlayers;
    private double[] recentTps = new double[3];
}
