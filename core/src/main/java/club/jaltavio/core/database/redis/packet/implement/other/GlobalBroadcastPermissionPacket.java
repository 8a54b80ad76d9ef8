/*
 * Broadcasts a colour-translated message across servers, shown only to online players who hold a
 * given permission. The sender packs the message and the permission into the payload through
 * getData, and each receiving server reads both back in onReceive to filter players and deliver
 * it.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class GlobalBroadcastPermissionPacket extends RedisPacket {

    private String message;
    private String permission;

    @Override
    public void onReceive(JsonObject data) {

        // The permission is read from the payload rather than from the field, so receivers depend
        // only on the JSON; players without it get nothing, and no console copy is written.
        Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission(data.get("permission").getAsString()))
                .forEach(player -> player.sendMessage(CC.translate(data.get("message").getAsString())));

    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty("message", message)
                .addProperty("permission", permission);
    }

    @Override
    public String getIdentifier() {
        return "GlobalBroadcastPermission";
    }
}
