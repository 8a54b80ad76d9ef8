/*
 * Removes a rank, by name, from the ranks loaded on the receiving server. It then reloads the
 * permission attachments of every online player with loaded data, through
 * RankUpdatePacket.reloadAttachments.
 */
package club.jaltavio.core.database.redis.packet.implement.rank;

import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class RankDeletePacket extends RedisPacket {

    private String name;

    @Override
    public void onReceive(JsonObject data) {
        // Drops the loaded rank (the sender removes it from storage), then re-applies everyone's
        // permissions without it.
        RankData rank = plugin.getRankManagement().getRank(data.get("name").getAsString());
        // A name with no loaded rank here changes nothing, and no attachments are reloaded.
        if (rank == null) return;
        plugin.getRankManagement().getRanks().remove(rank);
        RankUpdatePacket.reloadAttachments(plugin);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("name", name);
    }

    @Override
    public String getIdentifier() {
        return "RankDelete";
    }
}
