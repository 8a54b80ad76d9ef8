/*
 * Refreshes one player's grants after they change in storage. The receiving server finds the
 * player online by UUID and reads their stored document again. It then replaces the loaded grants
 * with the parsed "grants" JSON and reloads their permission attachments.
 */
package club.jaltavio.core.database.redis.packet.implement.rank;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.gson.type.GsonType;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class GrantsUpdatePacket extends RedisPacket {

    private UUID uuid;

    @Override
    public void onReceive(JsonObject data) {
        // The server the player is online on reads their stored grants again and re-applies
        // their permissions.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get("uuid").getAsString()));
        if (player == null) return;
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        Document document = PlayerData.findDocument(player.getUniqueId());
        // The loaded grants stay as they were in three cases: no loaded data here, no stored
        // document, or no grants string in the document.
        if (playerData == null || document == null || document.getString("grants") == null) return;
        playerData.setGrants(plugin.getGson().fromJson(document.getString("grants"), GsonType.GRANT));
        // Attachments are reloaded only after setGrants, so they are built from the updated
        // grants.
        playerData.loadAttachments(player);
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("uuid", uuid.toString());
    }

    @Override
    public String getIdentifier() {
        return "GrantsUpdate";
    }
}
