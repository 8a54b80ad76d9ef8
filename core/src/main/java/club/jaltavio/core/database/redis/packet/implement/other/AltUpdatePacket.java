package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class AltUpdatePacket extends RedisPacket {

    /** The player whose address was just recorded (and stored). */
    private UUID uuid;

    @Override
    public void onReceive(JsonObject data) {
        // The players here on that player's stored address look their alts up again on next use.
        String address = PlayerData.getStoredAddress(UUID.fromString(data.get("uuid").getAsString()));
        if (address == null) return;
        plugin.getPlayerManagement().getPlayers().values().stream()
                .filter(playerData -> address.equals(playerData.getAddress()))
                .forEach(playerData -> playerData.setAlts(null));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("uuid", uuid.toString());
    }

    @Override
    public String getIdentifier() {
        return "AltUpdate";
    }
}
