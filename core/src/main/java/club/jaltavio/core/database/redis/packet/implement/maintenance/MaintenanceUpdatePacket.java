/*
 * Turns maintenance mode on or off for one server or for all of them. getData sends the server
 * name and the enabled flag. onReceive applies the flag locally when the name matches this server
 * or is "all", and when enabling it kicks every player who lacks the bypass permission.
 */
package club.jaltavio.core.database.redis.packet.implement.maintenance;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.Utilities;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.entity.Player;

@NoArgsConstructor
@AllArgsConstructor
public class MaintenanceUpdatePacket extends RedisPacket {

    private String serverName;
    private boolean enabled;

    @Override
    public void onReceive(JsonObject data) {
        // The received values overwrite this instance's fields before they are used.
        this.serverName = data.get("name").getAsString();
        this.enabled = data.get("enabled").getAsBoolean();

        // Both comparisons ignore case, so "ALL" also reaches every server.
        if (plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(this.serverName) || this.serverName.equalsIgnoreCase("all")) {
            plugin.getEssentialsManagement().setMaintenance(enabled);

            // Disabling only clears the flag; no one is kicked.
            if (this.enabled) {
                for (Player player : Utilities.getOnlinePlayers()) {
                    if (!player.hasPermission("synth.maintenance.bypass")) {
                        player.kickPlayer(Language.MAINTENANCE_KICK.toString());
                    }
                }
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder()
                .addProperty("name", this.serverName)
                .addProperty("enabled", this.enabled);
    }

    @Override
    public String getIdentifier() {
        return "MaintenanceUpdate";
    }

}
