/*
 * Sends a server-wide alert: the sender stores one message, and each receiver inserts it at
 * <message> in the ALERT_FORMAT language entry and broadcasts the result to everyone on that
 * server.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.enums.Language;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;

import org.bukkit.Bukkit;

@AllArgsConstructor
public class ServerAlertPacket extends RedisPacket {

    private String message;

    @Override
    public void onReceive(JsonObject jsonObject) {
        // The message text is inserted exactly as received, with no colour translation applied
        // here.
        Bukkit.broadcastMessage(Language.ALERT_FORMAT.toString().replace("<message>", jsonObject.get("message").getAsString()));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("message", message);
    }

    @Override
    public String getIdentifier() {
        return "ServerAlert";
    }

    public ServerAlertPacket() {
    }

}
