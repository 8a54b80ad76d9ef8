/*
 * Answers PlaceholderAPI requests under the "synth" identifier: "tag" comes from SynthAPI's tag
 * format and the rank keys from the player's RankData, both matched case-insensitively. Author and
 * version are read from the plugin description.
 */
package club.jaltavio.core.placeholder;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.rank.RankData;

import lombok.AllArgsConstructor;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * %synth_rank%, %synth_rank_prefix%, %synth_rank_suffix%, %synth_rank_color%,
 * %synth_rank_display%, %synth_rank_weight% and %synth_tag% for the player asked about.
 */
@AllArgsConstructor
public class PlaceHolderAPIExpansion extends PlaceholderExpansion {

    private final Synth plugin;

    @Override
    public String getIdentifier() {
        return "synth";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // Without a player there is nothing to look up, so the empty string is returned.
        if (player == null) return "";
        if (identifier.equalsIgnoreCase("tag")) return SynthAPI.INSTANCE.getTagFormat(player);

        // Fetched only after the tag case, so a tag request never reads rank data.
        RankData rank = SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId());
        switch (identifier.toLowerCase()) {
            case "rank": return rank.getName();
            case "rank_prefix": return rank.getPrefix();
            case "rank_suffix": return rank.getSuffix();
            case "rank_color": return rank.getDisplayColor();
            case "rank_display": return rank.getDisplayName();
            case "rank_weight": return String.valueOf(rank.getWeight());
            // Null tells PlaceholderAPI the key is unknown, so a request such as "%synth_foo%" is
            // left in the text as written.
            default: return null;
        }
    }
}
