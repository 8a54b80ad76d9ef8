/*
 * Asks a named server to report its server list. The sender sets the target name, and every
 * receiver compares it with its own name, ignoring case. Only the matching server answers, by
 * sending a ServerStatusUpdatePacketProxy built from Synth.instance.getServers().
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class ServerStatusRequestPacketProxy extends RedisPacket {

    private String server;

    @Override
    public void onReceive(JsonObject data) {
        if (data.get("server").getAsString().equalsIgnoreCase(Synth.instance.getEssentialsManagement().getServerName())) {
            new ServerStatusUpdatePacketProxy(Synth.instance.getServers()).send();
        }
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("server", server);
    }

    @Override
    public String getIdentifier() {
        return "ServerStatusRequest";
    }
}
