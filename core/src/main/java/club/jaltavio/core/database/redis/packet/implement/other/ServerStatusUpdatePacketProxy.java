/*
 * Carries a server list as a single payload entry. getData serialises the list with Synth's Gson,
 * using the string-list type, and stores it under the key "epic". It is the reply sent by
 * ServerStatusRequestPacketProxy.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.gson.type.GsonType;

import com.google.gson.JsonObject;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class ServerStatusUpdatePacketProxy extends RedisPacket {

    private List<String> servers;

    @Override
    public void onReceive(JsonObject data) {

    }

    @Override
    public JsonBuilder getData() {
        // The value is a JSON string that holds the array, not a nested array: [hub, pvp] becomes
        // the text ["hub","pvp"], so readers must parse it a second time.
        return new JsonBuilder().addProperty("epic", Synth.instance.getGson().toJson(servers, GsonType.STRING_LIST));
    }

    @Override
    public String getIdentifier() {
        return "ServerStatusUpdateProxy";
    }
}
