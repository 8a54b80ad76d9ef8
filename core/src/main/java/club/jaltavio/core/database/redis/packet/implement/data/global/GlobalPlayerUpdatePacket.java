/*
 * Keeps this server's GlobalPlayer records up to date from received snapshots. The received name
 * selects an existing record, which update refreshes. Otherwise a new GlobalPlayer is built from
 * the same data and put into the server management's map.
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
public class GlobalPlayerUpdatePacket extends RedisPacket {

    /**
     * Built by DataUpdateThread with the keys GlobalPlayer.update reads.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public void onReceive(JsonObject data) {
        // Matching is done by the name in the data, so one player's snapshots all land on the same
        // record.
        GlobalPlayer player = plugin.getServerManagement().getRealGlobalPlayer(data.get("name").getAsString());
        if (player != null) {
            player.update(data);
        } else {
            player = new GlobalPlayer(data);
            // The new record is stored under the name GlobalPlayer reports, which is where the
            // next lookup by name finds it.
            plugin.getServerManagement().getGlobalPlayers().put(player.getName(), player);
        }
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public String getIdentifier() {
        return "GlobalPlayerUpdate";
    }
}
