/*
 * Keeps a snapshot of a network player built from a JSON object and refreshed in place by update
 * each time a new report arrives. Permission checks use only the reported permission list and op
 * flag, and messages are routed to the player's server through a packet instead of being sent
 * locally.
 */
package club.jaltavio.core.api.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.packet.implement.other.PlayerMessagePacket;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.gson.type.GsonType;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

/**
 * A player online somewhere on the network, as last reported by DataUpdateThread through
 * GlobalPlayerUpdatePacket (the JSON keys are the ones it writes).
 */
@Getter @Setter
public class GlobalPlayer {

    private String name, server, rankName, address, niceName, lastServer;
    private UUID uniqueId;
    private List<String> permissions = new ArrayList<>(), addresses = new ArrayList<>();
    private List<Alt> alts = new ArrayList<>();
    private long lastSeen, firstJoined, lastActivity;
    private int rankWeight, punishPriority;
    private boolean op, vanished, staffChatAlerts, adminChatAlerts, helpopAlerts, reportAlerts, nameMC, quited;

    public GlobalPlayer(JsonObject data) {
        update(data);
    }

    /**
     * Every key except "quited" is read unconditionally, so a JSON object missing any of them
     * makes JsonObject.get return null and the call throws before later fields are updated.
     */
    public void update(JsonObject data) {
        name = data.get("name").getAsString();
        uniqueId = UUID.fromString(data.get("uuid").getAsString());
        server = data.get("server").getAsString();
        // The permission and address lists arrive as single strings and are split back into lists
        // by StringUtils.
        permissions = StringUtils.getListFromString(data.get("permissions").getAsString());
        rankName = data.get("rank").getAsString();
        // The address may be a JSON null, which is kept as a Java null instead of failing
        // getAsString.
        address = data.get("address").isJsonNull() ? null : data.get("address").getAsString();
        lastSeen = data.get("lastSeen").getAsLong();
        rankWeight = data.get("rankWeight").getAsInt();
        firstJoined = data.get("firstJoined").getAsLong();
        op = data.get("op").getAsBoolean();
        vanished = data.get("vanished").getAsBoolean();
        lastActivity = data.get("lastActivity").getAsLong();
        lastServer = data.get("lastServer").getAsString();
        staffChatAlerts = data.get("staffChatAlerts").getAsBoolean();
        adminChatAlerts = data.get("adminChatAlerts").getAsBoolean();
        helpopAlerts = data.get("helpopAlerts").getAsBoolean();
        reportAlerts = data.get("reportAlerts").getAsBoolean();
        niceName = data.get("niceName").getAsString();
        addresses = StringUtils.getListFromString(data.get("addresses").getAsString());
        nameMC = data.get("nameMC").getAsBoolean();
        punishPriority = data.get("punishPriority").getAsInt();
        // The alts arrive as a JSON string nested inside the object and are parsed a second time
        // with the shared Gson and the ALT type.
        alts = Synth.instance.getGson().fromJson(data.get("alts").getAsString(), GsonType.ALT);
        // Optional key: missing or false both give false.
        quited = data.has("quited") && data.get("quited").getAsBoolean();
    }

    /** Sends the message to the player on whichever server they are (PlayerMessagePacket). */
    public void sendMessage(String message) {
        new PlayerMessagePacket(uniqueId, message).send();
    }

    public boolean hasPermission(String permission) {
        // Op passes every check; otherwise any listed node equal to the asked one ignoring case,
        // or the node "*", grants it.
        return op || permissions.stream().anyMatch(perm -> perm.equalsIgnoreCase(permission) || perm.equals("*"));
    }
}
