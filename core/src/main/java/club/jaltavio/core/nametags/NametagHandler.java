/*
 * A repeating task started in the constructor calls refresh for each online player every 20 ticks,
 * the first run after 20 ticks. refresh moves a viewer off the main scoreboard onto a new one,
 * then for each BufferedNametag from the adapter reuses or registers the team of its group name,
 * sets its prefix, suffix and friendly-invisible flag, and adds the player. Last, it adds or
 * removes a below-name health objective as the adapter decides.
 */
package club.jaltavio.core.nametags;

import club.jaltavio.core.Synth;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Once a second, puts every online player's scoreboard in line with the adapter: one team per
 * nametag holding that player, with the nametag's prefix and suffix.
 */
@Getter
public class NametagHandler {

    private final Synth plugin;
    private final NametagAdapter adapter;

    public NametagHandler(Synth plugin, NametagAdapter adapter) {
        this.plugin = plugin;
        this.adapter = adapter;
        Bukkit.getScheduler().runTaskTimer(plugin, () -> Bukkit.getOnlinePlayers().forEach(this::refresh), 20L, 20L);
    }

    public void refresh(Player viewer) {
        Scoreboard scoreboard = viewer.getScoreboard();
        // A new scoreboard keeps these per-viewer teams off the main scoreboard that every player
        // without a scoreboard of their own shares.
        if (scoreboard == null || scoreboard == Bukkit.getScoreboardManager().getMainScoreboard()) {
            scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
            viewer.setScoreboard(scoreboard);
        }

        for (BufferedNametag nametag : adapter.getPlate(viewer)) {
            // Team names and prefixes are limited to 16 characters on 1.8.
            String name = nametag.getGroupName().length() > 16 ? nametag.getGroupName().substring(0, 16) : nametag.getGroupName();
            Team team = scoreboard.getTeam(name);
            if (team == null) team = scoreboard.registerNewTeam(name);
            team.setPrefix(cut(nametag.getPrefix()));
            team.setSuffix(cut(nametag.getSuffix()));
            team.setCanSeeFriendlyInvisibles(nametag.isFriendlyInvisible());
            // Entries are player names; the check keeps a name that is already in the team from
            // being added again on every run.
            if (!team.hasEntry(nametag.getPlayer().getName())) team.addEntry(nametag.getPlayer().getName());
        }

        Objective health = scoreboard.getObjective("nametagHealth");
        // The objective is only registered when absent and only unregistered when present, so
        // repeated runs leave one objective or none.
        if (adapter.showHealthBelowName(viewer)) {
            if (health == null) {
                health = scoreboard.registerNewObjective("nametagHealth", "health");
                health.setDisplaySlot(DisplaySlot.BELOW_NAME);
            }
        } else if (health != null) {
            health.unregister();
        }
    }

    private String cut(String text) {
        return text.length() > 16 ? text.substring(0, 16) : text;
    }
}
