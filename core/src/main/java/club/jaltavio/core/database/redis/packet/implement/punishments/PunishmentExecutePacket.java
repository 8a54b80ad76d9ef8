/*
 * Broadcasts a punishment announcement. The console always gets the coloured message. Each online
 * player gets it as a Clickable: holders of punishments.see.silent get the reason on hover, and
 * the rest get no hover and get nothing when the punishment is silent.
 */
package club.jaltavio.core.database.redis.packet.implement.punishments;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Clickable;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class PunishmentExecutePacket extends RedisPacket {

    private String message;
    private String reason;
    private boolean silent;

    @Override
    public void onReceive(JsonObject data) {
        String message = CC.translate(data.get("message").getAsString());
        Bukkit.getConsoleSender().sendMessage(message);

        // Holders of punishments.see.silent get the reason on hover; a silent punishment reaches
        // only them.
        Clickable staff = new Clickable(message, CC.translate("&aReason&7: &f" + data.get("reason").getAsString().trim()), null);
        Clickable plain = new Clickable(message, null, null);
        boolean silent = data.get("silent").getAsBoolean();
        for (Player player : Utilities.getOnlinePlayers()) {
            // Permission holders see the message even when it is not silent. For example, with
            // silent true and two players online of whom one holds the permission, only that one
            // and the console are told.
            if (player.hasPermission("punishments.see.silent")) staff.sendToPlayer(player);
            else if (!silent) plain.sendToPlayer(player);
        }
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("message", message).addProperty("reason", reason).addProperty("silent", silent);
    }

    @Override
    public String getIdentifier() {
        return "PunishmentExecute";
    }
}
