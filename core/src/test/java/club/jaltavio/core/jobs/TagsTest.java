/*
 * Runs /tag as a staff player and checks the stored tags through the plugin's TagManagement:
 * creating, setting prefix, colour and weight with their error replies, listing, exporting to
 * tags.yml, deleting and importing back. The second test shows that a player is offered a tag in
 * the menu and shown it in chat only with both the tags command permission and the tag's own
 * lowercase permission, each granted with setperm from the console. Each test deletes its tag in a
 * finally, since the server and its tags are shared; slot and chatShows come from RanksTest.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.tags.Tag;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static club.jaltavio.core.jobs.RanksTest.chatShows;
import static club.jaltavio.core.jobs.RanksTest.slot;
import static org.junit.jupiter.api.Assertions.*;

/** /tag and its menu; tags need their permission. */
class TagsTest {

    private static Tag tag(String name) {
        return plugin.getTagManagement().getTag(name);
    }

    private static void delete(CraftPlayer staff, String name) {
        // Deletes only an existing tag, so cleanup sends no command when the test already removed
        // it.
        if (tag(name) != null) command(staff, "tag delete " + name);
    }

    @Test
    void tagCommandEditsListsExportsAndImports() {
        CraftPlayer staff = join("RaTagger", "10.5.1.1", true);
        try {
            command(staff, "tag create RaStar");
            awaitMessage(staff, "Tag RaStar has been created");
            await(() -> tag("RaStar") != null);
            // The tags alias reaches the same command and refuses a second tag of the same name.
            command(staff, "tags create RaStar");
            awaitMessage(staff, "Tag RaStar already exists");
            command(staff, "tag setprefix RaStar &l*");
            awaitMessage(staff, "Tag RaStar updated, prefix: *");
            command(staff, "tag setcolor RaStar purple");
            // ChatColor has LIGHT_PURPLE and DARK_PURPLE but no PURPLE, so the name is refused.
            awaitMessage(staff, "not a valid colour");
            command(staff, "tag setcolor RaStar aqua");
            awaitMessage(staff, "Tag RaStar colour set to");
            command(staff, "tag setweight RaStar heavy");
            awaitMessage(staff, "Please use numbers");
            command(staff, "tag setweight RaStar 7");
            // Awaited, so both the weight and the earlier aqua colour must have reached the stored
            // tag.
            await(() -> tag("RaStar").getWeight() == 7 && tag("RaStar").getColor() == ChatColor.AQUA);
            command(staff, "tag setweight RaNoTag 7");
            awaitMessage(staff, "Tag RaNoTag doesn't exist");
            command(staff, "tag list");
            awaitMessage(staff, "RaStar (*) weight 7");

            command(staff, "tag export");
            awaitMessage(staff, "exported to tags.yml");
            // Read straight from the file, so the export is checked under the tag name's key.
            YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "tags.yml"));
            assertEquals(7, file.getInt("RaStar.weight"));
            command(staff, "tag delete RaStar");
            awaitMessage(staff, "Tag RaStar has been deleted");
            assertNull(tag("RaStar"));
            command(staff, "tag import");
            awaitMessage(staff, "imported from tags.yml");
            await(() -> tag("RaStar") != null && tag("RaStar").getWeight() == 7 && tag("RaStar").getColor() == ChatColor.AQUA);
        } finally {
            delete(staff, "RaStar");
        }
    }

    @Test
    void tagsAreOfferedAndShownOnlyWithTheirPermission() {
        CraftPlayer staff = join("RaTagAdmin", "10.5.1.2", true);
        CraftPlayer player = join("RaWearer", "10.5.1.3", false);
        try {
            command(staff, "tag create RaHeart");
            command(staff, "tag setprefix RaHeart <3");
            await(() -> tag("RaHeart") != null && "<3".equals(tag("RaHeart").getPrefix()));
            command(player, "tag");
            awaitMessage(player, "You don't have access to tags");

            command(server.getConsoleSender(), "setperm RaWearer synth.command.tags true");
            command(player, "tag");
            await(() -> player.getOpenInventory().getTitle().contains("Tags"));
            // The menu opens with synth.command.tags alone, but the tag stays out of it without
            // synth.tag.raheart.
            assertEquals(-1, slot(player, "<3"));

            command(server.getConsoleSender(), "setperm RaWearer synth.tag.raheart true");
            command(player, "tags");
            await(() -> slot(player, "<3") >= 0);
            server.click(player, slot(player, "<3"), ClickType.LEFT);
            awaitMessage(player, "Your tag is now <3");
            chatShows(player, "RaWearer<3");

            command(server.getConsoleSender(), "setperm RaWearer synth.tag.raheart false");
            // Revoking the tag permission hides the chosen tag from chat again.
            chatShows(player, "RaWearer");
        } finally {
            delete(staff, "RaHeart");
        }
    }
}
