/*
 * Announces that a server has come online or gone offline. The sender sets the server name and a
 * boolean. Each receiver picks the online or offline wording from that boolean, puts the name in
 * place of <server>, and sends the colour-translated line to permitted players and to its own
 * console.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

@AllArgsConstructor
@NoArgsConstructor
public class ServerStatusUpdatePacket extends RedisPacket {

    private String server;
    private boolean online;

    @Override
    public void onReceive(JsonObject data) {
        String server = data.get("server").getAsString();

        // Only players holding synth.server.status.messages see the line, while the console below
        // always gets it.
        Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission("synth.server.status.messages")).forEach(player -> {
            // The name is substituted before translation, so colour codes inside a server name are
            // translated too. For example, online true with server "hub" gives the came-online
            // line naming hub.
            player.sendMessage(data.get("online").getAsBoolean() ? CC.translate("&d<server> &7has just came &aonline &7and will be joinable in &d5 seconds&7!".replace("<server>", server)) : CC.translate("&d<server> &7has just went &coffline &7nd is no longer joinable!".replace("<server>", server)));
        });

        Bukkit.getConsoleSender().sendMessage(data.get("online").getAsBoolean() ? CC.translate("&d<server> &7has just came &aonline &7and will be joinable in &d5 seconds&7!".replace("<server>", server)) : CC.translate("&d<server> &7has just went &coffline &7nd is no longer joinable!".replace("<server>", server)));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("server", server).addProperty("online", online);
    }

    @Override
    public String getIdentifier() {
        return "ServerStatusUpdate";
    }
}
