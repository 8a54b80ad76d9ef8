/*
 * Broadcasts whether a named global player has quit. getData writes the name and the quited flag,
 * and onReceive looks the player up by name and copies the flag onto it.
 */
package club.jaltavio.core.database.redis.packet.implement.data.global;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class GlobalPlayerStatusUpdatePacket extends RedisPacket {

    private String name;
    private boolean quited;

    @Override
    public void onReceive(JsonObject data) {
        GlobalPlayer player = plugin.getServerManagement().getRealGlobalPlayer(data.get("name").getAsString());
        // A missing quited key is read as false; an unknown name changes nothing.
        if (player != null) player.setQuited(data.has("quited") && data.get("quited").getAsBoolean());
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("name", name).addProperty("quited", quited);
    }

    @Override
    public String getIdentifier() {
        return "GlobalPlayerStatsUpdate";
    }

}
