package club.jaltavio.core.managers.punishments.alt;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.OfflinePunishData;

import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;

import org.bson.Document;
import org.bukkit.ChatColor;

/**
 * Another account last seen on the same IP. Sent to other servers as Gson (GsonType.ALT), where
 * punishData is not carried.
 */
@Getter @NoArgsConstructor
public class Alt {

    private UUID uniqueId;
    private String name;
    private boolean banned;
    private transient OfflinePunishData punishData;

    public Alt(OfflinePunishData punishData) {
        this.punishData = punishData;
        this.uniqueId = punishData.getUniqueId();
        this.name = punishData.getName();
        this.banned = punishData.isBanned() || punishData.isBlacklisted();
    }

    /** Dark red when banned or blacklisted, green when online on the network, red otherwise. */
    public String getNameColor() {
        if (banned) return ChatColor.DARK_RED.toString();
        return (Synth.instance.getServerManagement().getGlobalPlayer(name) != null ? ChatColor.GREEN : ChatColor.RED).toString();
    }

    public String getDisplayName() {
        return getNameColor() + name;
    }

    /** The accounts other than uniqueId whose last address is the given one. */
    public static List<Alt> find(UUID uniqueId, String address) {
        List<Alt> alts = new ArrayList<>();
        if (address == null) return alts;
        for (Document document : Synth.instance.getMongoManager().getDocumentation().find(Filters.eq("address", address))) {
            if (document.getString("uuid").equals(uniqueId.toString())) continue;
            alts.add(new Alt(new OfflinePunishData(UUID.fromString(document.getString("uuid")), document.getString("name")).load()));
        }
        return alts;
    }
}
