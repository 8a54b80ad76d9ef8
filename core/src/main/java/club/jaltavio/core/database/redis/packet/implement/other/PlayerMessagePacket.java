/*
 * Carries a message for one player, found by UUID. getData writes the uuid and the raw message
 * under the keys that onReceive reads back. The receiver colours the text with CC.translate and
 * sends it only if that player is online on the receiving server.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class PlayerMessagePacket extends RedisPacket {

    private UUID uuid;
    private String message;

    @Override
    public void onReceive(JsonObject data) {
        // Only the server the player is online on shows the message.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get("uuid").getAsString()));
        if (player != null) player.sendMessage(CC.translate(data.get("message").getAsString()));
    }

    @Override
    public JsonBuilder getData() {
        // These keys must match the ones onReceive reads, and a null uuid throws here before
        // anything is sent.
        return new JsonBuilder().addProperty("uuid", uuid.toString()).addProperty("message", message);
    }

    @Override
    public String getIdentifier() {
        return "PlayerMessage";
    }
}
