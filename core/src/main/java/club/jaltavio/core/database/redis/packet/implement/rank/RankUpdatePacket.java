/*
 * Keeps the loaded ranks in step with storage. On receipt it reads the rank of the given name from
 * the Mongo ranks collection, swaps it in for the loaded rank of that name, and reloads every
 * online player's attachments. reloadAttachments is package-visible so that RankDeletePacket can
 * share it.
 */
package club.jaltavio.core.database.redis.packet.implement.rank;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.Utilities;

import com.google.gson.JsonObject;
import com.mongodb.client.model.Filters;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bson.Document;

@AllArgsConstructor
@NoArgsConstructor
public class RankUpdatePacket extends RedisPacket {

    private String name;

    @Override
    public void onReceive(JsonObject data) {
        // The stored rank replaces the loaded one of that name (or is added), then everyone's
        // permissions are re-applied.
        Document document = plugin.getMongoManager().getRanks().find(Filters.eq("name", data.get("name").getAsString())).first();
        // When storage has no rank of that name, the loaded one is left in place and nothing is
        // reloaded.
        if (document == null) return;
        RankData old = plugin.getRankManagement().getRank(data.get("name").getAsString());
        // The old rank is removed before the new one is added, so the loaded list holds one entry
        // for the name rather than two.
        if (old != null) plugin.getRankManagement().getRanks().remove(old);
        plugin.getRankManagement().getRanks().add(RankData.fromDocument(plugin, document));
        reloadAttachments(plugin);
    }

    static void reloadAttachments(Synth plugin) {
        Utilities.getOnlinePlayers().forEach(player -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            // Online players without loaded data are skipped.
            if (playerData != null) playerData.loadAttachments(player);
        });
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("name", name);
    }

    @Override
    public String getIdentifier() {
        return "RankUpdate";
    }
}
