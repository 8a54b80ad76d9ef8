/*
 * Carries a permission change for one player across servers. getData writes the sender, target
 * UUID, permission, set flag and optional server, and onReceive reads the same keys back. It then
 * applies the change through player management and reloads the player's attachments so the change
 * takes effect at once.
 */
package club.jaltavio.core.database.redis.packet.implement.data;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class PlayerPermissionUpdatePacket extends RedisPacket {

    private String sender;
    private UUID targetId;
    private String permission;
    private boolean set;
    private String server;

    @Override
    public void onReceive(JsonObject data) {
        // The target is looked up only among players online on this server; anyone else is skipped
        // here.
        Player player = Bukkit.getPlayer(UUID.fromString(data.get("uuid").getAsString()));
        if (player == null) return;

        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) {
            // The sender name is looked up as an online player, and the console is used when no
            // such player is found.
            CommandSender sender = Bukkit.getPlayer(data.get("sender").getAsString());
            if (sender == null) sender = Bukkit.getConsoleSender();
            // A server value of "null" in any letter case becomes a real null, which reverses the
            // encoding done in getData.
            this.plugin.getPlayerManagement().setPermission(sender, playerData, data.get("permission").getAsString(), data.get("set").getAsBoolean(), false, data.get("server").getAsString().equalsIgnoreCase("null") ? null : data.get("server").getAsString());
            playerData.loadAttachments(player);
        }
        // This is sent whenever the target is online, whether or not player data was found.
        player.sendMessage(CC.translate("&aYour permissions have been updated!"));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty("sender", sender)
                .addProperty("uuid", targetId.toString())
                .addProperty("permission", permission)
                .addProperty("server", server == null ? "null" : server)
                .addProperty("set", set);
    }

    @Override
    public String getIdentifier() {
        return "PlayerPermissionUpdate";
    }

}
