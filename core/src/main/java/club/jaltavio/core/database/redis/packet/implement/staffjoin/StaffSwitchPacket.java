/*
 * Announces a staff member moving between servers. It fills the STAFF_SWITCH template with the
 * coloured name and the previous and new server names and sends it to online synth.staff holders.
 * PlayerListener sends it when the player's earlier global entry names another server.
 */
package club.jaltavio.core.database.redis.packet.implement.staffjoin;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class StaffSwitchPacket extends RedisPacket {

    private String player;
    private String from;
    private String to;

    @Override
    public void onReceive(JsonObject data) {
        // Told to the staff (synth.staff) online here; player is the name in its rank colour.
        String message = Language.STAFF_SWITCH.toString().replace("<player>", CC.translate(data.get("player").getAsString()))
                .replace("<from>", data.get("from").getAsString()).replace("<to>", data.get("to").getAsString());
        Utilities.getOnlinePlayers().stream().filter(staff -> staff.hasPermission("synth.staff")).forEach(staff -> staff.sendMessage(message));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("player", player).addProperty("from", from).addProperty("to", to);
    }

    @Override
    public String getIdentifier() {
        return "StaffSwitch";
    }
}
