package club.jaltavio.core.database.redis.packet.implement.data;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.values.Report;

import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class ReportSavePacket extends RedisPacket {

    /**
     * Built by ReportMenu: date, reporter, reason, reporterServer, reportedServer, addedAt and
     * the reported player's uuid.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public void onReceive(JsonObject data) {
        // Only the reported player's server stores the report, into the data it keeps of them
        // (written with it), or into the stored data when they have left.
        if (!data.get("reportedServer").getAsString().equalsIgnoreCase(plugin.getEssentialsManagement().getServerName())) return;
        UUID uuid = UUID.fromString(data.get("uuid").getAsString());
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(uuid);
        boolean online = playerData != null;
        if (!online) playerData = plugin.getPlayerManagement().getOfflineData(uuid);
        if (playerData == null) return;
        playerData.getReports().add(new Report(data.get("date").getAsString(), data.get("reporter").getAsString(), data.get("reason").getAsString(),
                data.get("reporterServer").getAsString(), data.get("reportedServer").getAsString(), data.get("addedAt").getAsLong()));
        if (!online) playerData.save();
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public String getIdentifier() {
        return "ReportSave";
    }
}
