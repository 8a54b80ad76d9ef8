/*
 * Asks the servers that receive it to rebuild one player's permission attachments. The sender
 * builds it with a uuid, and getData writes that uuid as a string. A receiver parses the uuid back
 * from the JSON and acts only when the player is online there and has loaded data.
 */
package club.jaltavio.core.database.redis.packet.implement.data;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class PlayerAttachmentUpdatePacket extends RedisPacket {

    private UUID uuid;

    @Override
    public void onReceive(JsonObject data) {
        // Only the server the player is online on rebuilds their permission attachments.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get("uuid").getAsString()));
        // Null on every server where the player is not online, so those servers do nothing.
        if (player == null) return;
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) playerData.loadAttachments(player);
    }

    @Override
    public JsonBuilder getData() {
        // Written as a string, which onReceive turns back with UUID.fromString.
        return new JsonBuilder().addProperty("uuid", uuid.toString());
    }

    @Override
    public String getIdentifier() {
        return "PlayerAttachmentUpdate";
    }
}
