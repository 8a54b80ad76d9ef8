/*
 * Spreads one server's status across servers. The sender supplies a ready JsonBuilder, which
 * getData returns as it is. onReceive uses it to update the named server's ServerData, copies the
 * maintenance flag into local settings when the name matches this server, and then prunes inactive
 * players and servers.
 */
package club.jaltavio.core.database.redis.packet.implement.data.global;

import club.jaltavio.core.api.ServerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class ServerUpdatePacket extends RedisPacket {

    /**
     * The payload must hold name, whitelisted, lastTick, maxPlayers and tps1 to tps3, and may hold
     * maintenance.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public void onReceive(JsonObject data) {
        // Any exception, such as one from a missing key, ends processing silently; setters that
        // already ran keep their values.
        try {
            perform(data);
        } catch (Exception ignored) { }
    }

    private void perform(JsonObject data) {
        ServerData serverData = this.plugin.getServerManagement().createServerData(data.get("name").getAsString());
        if (serverData == null) return;
        serverData.setWhitelisted(data.get("whitelisted").getAsBoolean());
        serverData.setLastTick(data.get("lastTick").getAsLong());
        serverData.setMaxPlayers(data.get("maxPlayers").getAsInt());
        serverData.setRecentTps(new double[] { data.get("tps1").getAsDouble(), data.get("tps2").getAsDouble(), data.get("tps3").getAsDouble() });
        serverData.setMaintenance(data.has("maintenance") && data.get("maintenance").getAsBoolean());

        if (serverData.getServerName().equalsIgnoreCase(plugin.getEssentialsManagement().getServerName())) {
            plugin.getEssentialsManagement().setMaintenance(serverData.isMaintenance());
        }

        // A failure while pruning players is swallowed, so inactive servers are still removed.
        try {
            this.plugin.getServerManagement().removeInActivePlayers();
        } catch (Exception ignored) { }
        this.plugin.getServerManagement().removeInActiveServers();
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public String getIdentifier() {
        return "ServerUpdate";
    }

}
