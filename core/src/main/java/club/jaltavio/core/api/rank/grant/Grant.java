package club.jaltavio.core.api.rank.grant;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.utilities.general.DateUtils;

import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.bukkit.ChatColor;

/**
 * A rank given to a player, kept in the player's data (Gson, GsonType.GRANT). It counts while it
 * is active (not removed), not expired, its rank exists and it applies on this server.
 */
@Getter @Setter @NoArgsConstructor
public class Grant {

    private UUID id = UUID.randomUUID();
    private String rankName;
    private String reason = "";
    private String addedBy = "Console";
    private long addedAt = System.currentTimeMillis();
    /** Length in milliseconds; ignored when permanent. */
    private long duration;
    private boolean permanent;
    private boolean active = true;
    private String removedBy, removedFor;
    private long removedAt;
    /** "global" or the name of the one server the grant applies on. */
    private String server = "global";

    public RankData getRank() {
        return Synth.instance.getRankManagement().getRank(rankName);
    }

    public int getRankWeight() {
        RankData rank = getRank();
        return rank == null ? 0 : rank.getWeight();
    }

    public boolean hasExpired() {
        return !permanent && addedAt + duration < System.currentTimeMillis();
    }

    public boolean isOnThisServer() {
        return server == null || server.equalsIgnoreCase("global")
                || server.equalsIgnoreCase(Synth.instance.getEssentialsManagement().getServerName());
    }

    /** Whether the grant currently gives its rank here. */
    public boolean isValid() {
        return active && !hasExpired() && isOnThisServer() && getRank() != null;
    }

    public String getNiceDuration() {
        if (permanent) return ChatColor.DARK_RED + "Permanent";
        if (hasExpired()) return ChatColor.RED + "Expired";
        return ChatColor.GREEN + DateUtils.formatTimeMillis(addedAt + duration - System.currentTimeMillis());
    }
}
