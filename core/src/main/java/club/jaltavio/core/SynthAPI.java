package club.jaltavio.core;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.tags.Tag;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Lookups for other plug-ins and for code that only has a player id. INSTANCE is the last one
 * created (Synth creates it at start).
 */
public class SynthAPI {

    public static SynthAPI INSTANCE;

    public SynthAPI() {
        INSTANCE = this;
    }

    public PlayerData getPlayerData(UUID uniqueId) {
        return Synth.instance.getPlayerManagement().getPlayerData(uniqueId);
    }

    /** The player's highest rank, or the default rank when their data is not loaded here. */
    public RankData getPlayerRank(UUID uniqueId) {
        PlayerData playerData = getPlayerData(uniqueId);
        return playerData == null ? PlayerData.getDefaultRank() : playerData.getHighestRank();
    }

    /** The player's tag as shown in chat, or "" without one (or without its permission). */
    public String getTagFormat(Player player) {
        PlayerData playerData = getPlayerData(player.getUniqueId());
        Tag tag = playerData == null ? null : playerData.getTag();
        return tag == null || !tag.hasAccess(player) ? "" : tag.getFormat();
    }
}
