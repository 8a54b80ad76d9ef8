/*
 * Checks three hooks that other plugins reach. A PlayerHelpopEvent fired from outside becomes a
 * Discord webhook post on the local listener. PlaceholderAPI answers Synth's rank and tag
 * placeholders. A NameMC lookup that cannot be reached leaves the player unverified and fires no
 * event. Each test puts back what it changed in a finally block: the discord setting, the added
 * tag or the registered listener. This matters because the server and its data stay up for later
 * tests.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.events.impl.NameMCVerificationChangeEvent;
import club.jaltavio.core.api.events.impl.PlayerHelpopEvent;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.utilities.namemc.NameMCVerification;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** The helpop webhook, the PlaceholderAPI expansion and the unreachable NameMC lookup. */
class IntegrationsTest {

    @Test
    void helpopFromAnotherPluginPostsTheFormattedEmbed() {
        CraftPlayer player = join("NeHelper", "10.6.1.1", false);
        server.getPluginManager().callEvent(new PlayerHelpopEvent(player, "NeStuck", "NeSkyblock"));
        // Webhook entries are "path body". The await matches the reports path and the reason, then
        // the text after the first space is parsed as JSON and its first embed is read.
        await(() -> webhooks.stream().anyMatch(w -> w.startsWith("/webhooks/reports ") && w.contains("NeStuck")));
        String post = webhooks.stream().filter(w -> w.contains("NeStuck")).findFirst().get();
        JsonObject embed = JsonParser.parseString(post.substring(post.indexOf(' ') + 1)).getAsJsonObject().getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("Help request", embed.get("title").getAsString());
        assertTrue(embed.get("description").getAsString().startsWith("NeHelper on NeSkyblock needs help\nReason: NeStuck\nAt: "));
        // Discord colours are 24-bit, so the alpha byte of getRGB is masked off. For orange (255,
        // 200, 0), 0xFFFFC800 & 0xFFFFFF gives 0xFFC800.
        assertEquals(Color.ORANGE.getRGB() & 0xFFFFFF, embed.get("color").getAsInt());

        // With the announcement turned off in the loaded discord file, the next event posts
        // nothing. settle lets any post in flight arrive before the check.
        plugin.getDiscordFile().set("announcements.helpop.enabled", false);
        try {
            server.getPluginManager().callEvent(new PlayerHelpopEvent(player, "NeUnsent", "NeSkyblock"));
            server.settle();
            assertTrue(webhooks.stream().noneMatch(w -> w.contains("NeUnsent")));
        } finally {
            plugin.getDiscordFile().set("announcements.helpop.enabled", true);
        }
    }

    @Test
    void placeholdersAnswerTheRankAndTag() {
        CraftPlayer player = join("NePapi", "10.6.1.2", false);
        // With no grant or tag yet, the rank placeholder gives the default rank's name and the tag
        // gives an empty string. An unknown synth placeholder is left as written.
        assertEquals(PlayerData.getDefaultRank().getName() + "||%synth_nope%", PlaceholderAPI.setPlaceholders(player, "%synth_rank%|%synth_tag%|%synth_nope%"));
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        Grant grant = new Grant();
        grant.setRankName("Owner");
        grant.setPermanent(true);
        // A permanent Owner grant added straight to the loaded data makes Owner the answered rank
        // without running a command.
        data.getGrants().add(grant);
        Tag tag = new Tag(plugin, "NeStar");
        tag.setPrefix("&b*");
        plugin.getTagManagement().getTags().add(tag);
        try {
            data.setTag(tag);
            // The tag placeholder gives the tag's full format, not its bare prefix.
            assertEquals("Owner|" + plugin.getRankManagement().getRank("Owner").getPrefix() + "|" + tag.getFormat(),
                    PlaceholderAPI.setPlaceholders(player, "%synth_rank%|%synth_rank_prefix%|%synth_tag%"));
        } finally {
            plugin.getTagManagement().getTags().remove(tag);
        }
    }

    @Test
    void unreachableNameMcFailsQuietly() {
        List<NameMCVerificationChangeEvent> events = new CopyOnWriteArrayList<>();
        Listener listener = new Listener() {
            @EventHandler
            public void on(NameMCVerificationChangeEvent event) {
                events.add(event);
            }
        };
        server.getPluginManager().registerEvents(listener, plugin);
        try {
            CraftPlayer player = join("NeLiker", "10.6.1.3", false);
            // The global player appears only once the data update has run. Waiting for
            // lastActivity to rise makes sure a later update has also passed before the NameMC
            // state is checked.
            await(() -> plugin.getServerManagement().getGlobalPlayer("NeLiker") != null);
            GlobalPlayer global = plugin.getServerManagement().getGlobalPlayer("NeLiker");
            long first = global.getLastActivity();
            await(() -> global.getLastActivity() > first);
            assertFalse(global.isNameMC());
            assertFalse(NameMCVerification.isVerified(player.getUniqueId()));
            // No verification change event, no stored like and no NameMC flag: a failed lookup
            // changes nothing.
            assertTrue(events.isEmpty());
            assertFalse(plugin.getNameMCLikedData().contains(player.getUniqueId()));
        } finally {
            // Removes the listener so it does not stay registered on the shared server for later
            // tests.
            HandlerList.unregisterAll(listener);
        }
    }
}
