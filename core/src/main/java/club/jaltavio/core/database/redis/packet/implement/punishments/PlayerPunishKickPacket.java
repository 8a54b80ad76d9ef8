/*
 * Kicks one player, found by UUID, with a coloured message. getData packs the uuid and the raw
 * message. onReceive does nothing when the player is not online on the receiving server.
 */
package club.jaltavio.core.database.redis.packet.implement.punishments;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class PlayerPunishKickPacket extends RedisPacket {

    private UUID uuid;
    private String message;

    @Override
    public void onReceive(JsonObject data) {
        // Only the server the punished player is online on kicks them, on the main thread.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get("uuid").getAsString()));
        if (player == null) return;
        String message = CC.translate(data.get("message").getAsString());
        // The lookup and the colour translation happen first, and only the kick is handed to
        // Tasks.run. The task therefore captures the player and the already translated message.
        Tasks.run(plugin, () -> player.kickPlayer(message));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("uuid", uuid.toString()).addProperty("message", message);
    }

    @Override
    public String getIdentifier() {
        return "PlayerPunishKick";
    }
}
