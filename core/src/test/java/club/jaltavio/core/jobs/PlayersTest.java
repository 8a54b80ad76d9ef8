/*
 * Covers what a player meets on the shared server. That includes data loaded on join and saved to
 * MongoDB on quit, alts found by address, and pre-login refusals for bans, blacklists and
 * maintenance. It also covers chat with rank and tag, the global chat and mention toggles, mutes,
 * the settings menu and tips, the player and staff lists, the plugin menu and the maintenance
 * command. The helpers read recorded messages, console lines and loaded PlayerData. Every name and
 * address is unique to its test, since all tests share one server and one database.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.api.tags.Tag;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer.describe;
import static org.junit.jupiter.api.Assertions.*;

/** Joins, chat, settings and tips, player lists, maintenance, and the refusal and mute rules. */
class PlayersTest {

    /**
     * Looks only at messages already recorded and does not wait, so it is called after steps that
     * have finished.
     */
    static boolean saw(CraftPlayer player, String text) {
        return player.getMessages().stream().anyMatch(m -> m.contains(text));
    }

    static boolean consoleSaw(String text) {
        return server.getConsoleMessages().stream().anyMatch(m -> m.contains(text));
    }

    /**
     * Gives null once the player has quit, because the loaded data is dropped then.
     */
    static PlayerData data(OfflinePlayer player) {
        return plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
    }

    /**
     * settle lets the save on quit finish before the test reads the stored document.
     */
    static void quit(CraftPlayer player) {
        server.quit(player);
        server.settle();
    }

    @Test
    void joinLoadsDataQuitSavesItAndAltsAreRecorded() {
        CraftPlayer first = join("PlSaver", "10.3.0.1", false);
        command(first, "toggleglobalchat");
        awaitMessage(first, "toggled your global chat");
        quit(first);
        // The loaded data is gone after the quit. The stored document still holds the address and
        // globalChat false, and a rejoin reads that setting back.
        assertNull(data(first));
        Document stored = PlayerData.findDocument(first.getUniqueId());
        assertEquals("10.3.0.1", stored.getString("address"));
        assertFalse(stored.getBoolean("globalChat"));
        assertFalse(data(join("PlSaver", "10.3.0.1", false)).getMessageSystem().isGlobalChat());
        // Same address as PlSaver, so the new account lists PlSaver among its alts.
        CraftPlayer alt = join("PlSaverAlt", "10.3.0.1", false);
        assertTrue(data(alt).getAlts().stream().anyMatch(a -> a.getName().equals("PlSaver")));
    }

    @Test
    void preLoginRefusesBannedBlacklistedAndMaintenanceBlockedPlayers() {
        CommandSender console = server.getConsoleSender();
        command(console, "ban PlBanned 1d Cheating");
        // join gives null when the login is refused, and getLastRefusal holds the refusal text
        // with its reason.
        assertNull(server.join("PlBanned", "10.3.1.1"));
        assertTrue(server.getLastRefusal().contains("banned") && server.getLastRefusal().contains("Cheating"));
        // Joining once records PlBlack's address. The loop then shows that the blacklist covers
        // both the account on a new address and a new account on the old address.
        quit(join("PlBlack", "10.3.1.2", false));
        command(console, "blacklist PlBlack Chargeback");
        // Refused on another address, and any account on the blacklisted address is refused too.
        for (String[] who : new String[][]{{"PlBlack", "10.3.1.9"}, {"PlBlackAlt", "10.3.1.2"}}) {
            assertNull(server.join(who[0], who[1]), who[0]);
            assertTrue(server.getLastRefusal().contains("blacklisted") && server.getLastRefusal().contains("Chargeback"));
        }
        CraftPlayer bypass = join("PlBypass", "10.3.1.3", false);
        // The bypass permission is set while the player is online, then the player quits so the
        // next join tests it under maintenance.
        command(console, "setperm PlBypass synth.maintenance.bypass true");
        quit(bypass);
        plugin.getEssentialsManagement().setMaintenance(true);
        try {
            // A refused player's data is never loaded. The bypass holder and an operator both get
            // in.
            assertNull(server.join("PlLocked", "10.3.1.4"));
            assertTrue(server.getLastRefusal().contains("maintenance"));
            assertNull(data(server.getOfflinePlayer("PlLocked")));
            join("PlBypass", "10.3.1.3", false);
            join("PlOpMaint", "10.3.1.5", true);
        } finally {
            // Runs even when an assertion fails, so maintenance never stays on for other tests.
            // PlLocked then gets in normally.
            plugin.getEssentialsManagement().setMaintenance(false);
        }
        join("PlLocked", "10.3.1.4", false);
    }

    @Test
    void chatShowsRankAndTagHonoursGlobalChatAndMentions() {
        CraftPlayer ranked = join("PlRanked", "10.3.2.1", false);
        CraftPlayer hearer = join("PlHearer", "10.3.2.2", false);
        CraftPlayer deaf = join("PlDeaf", "10.3.2.3", false);
        Grant grant = new Grant();
        grant.setRankName("Owner");
        grant.setPermanent(true);
        // The Owner grant and the tag are set on the loaded data directly. The tag is removed
        // again once the chat line has been sent.
        data(ranked).getGrants().add(grant);
        Tag tag = new Tag(plugin, "PlStar");
        tag.setPrefix("[PlStar]");
        plugin.getTagManagement().getTags().add(tag);
        try {
            data(ranked).setTag(tag);
            command(deaf, "toggleglobalchat");
            // Mentions match names case-insensitively: "plhearer" pings PlHearer with ORB_PICKUP.
            // PlDeaf has global chat off, so it neither sees the line nor hears the sound.
            server.chat(ranked, "hi plhearer and pldeaf");
        } finally {
            plugin.getTagManagement().getTags().remove(tag);
        }
        assertTrue(saw(hearer, "[Owner] PlRanked[PlStar]: hi plhearer"));
        assertTrue(hearer.getSounds().contains(Sound.ORB_PICKUP));
        assertFalse(saw(deaf, "hi plhearer") || deaf.getSounds().contains(Sound.ORB_PICKUP));
        // A player with global chat off cannot send either, and only that player is told why.
        server.chat(deaf, "can I talk");
        assertTrue(saw(deaf, "global chat is off"));
        assertFalse(saw(hearer, "can I talk"));
        command(hearer, "togglementions");
        // The sounds are cleared so that an empty list proves the second mention made no sound
        // once mentions were off.
        hearer.getSounds().clear();
        server.chat(ranked, "plhearer again");
        assertTrue(saw(hearer, "plhearer again"));
        assertTrue(hearer.getSounds().isEmpty());
    }

    @Test
    void mutedPlayersAndTheMutedChatAreSilenced() {
        CraftPlayer muted = join("PlMuted", "10.3.3.1", false);
        CraftPlayer plain = join("PlPlain", "10.3.3.2", false);
        CraftPlayer staff = join("PlChatStaff", "10.3.3.3", true);
        // A console mute of 1h with a reason: the muted player is told the reason, and the message
        // reaches no one.
        command(server.getConsoleSender(), "mute PlMuted 1h Spamming links");
        server.chat(muted, "buy my stuff");
        assertTrue(saw(muted, "You are muted") && saw(muted, "Reason: Spamming links"));
        assertFalse(saw(plain, "buy my stuff"));
        // While chat is muted, plain players are refused and operators still talk. The finally
        // block unmutes even if an assertion fails.
        plugin.getChatManagement().setMuted(true);
        try {
            server.chat(plain, "anyone here");
            assertTrue(saw(plain, "The chat is currently muted."));
            assertFalse(saw(staff, "anyone here"));
            server.chat(staff, "staff may talk");
            assertTrue(saw(plain, "PlChatStaff: staff may talk"));
        } finally {
            plugin.getChatManagement().setMuted(false);
        }
        server.chat(plain, "free again");
        assertTrue(saw(staff, "PlPlain: free again"));
    }

    @Test
    void togglesTheSettingsMenuAndTips() {
        CraftPlayer on = join("PlTipsOn", "10.3.4.1", false);
        CraftPlayer off = join("PlTipsOff", "10.3.4.2", false);
        // All three settings start on, so one toggle each turns every one off.
        for (String toggle : new String[]{"toggletips", "togglementions", "toggleglobalchat"}) command(off, toggle);
        PlayerData offData = data(off);
        assertFalse(offData.isTipsAlerts() || offData.getMessageSystem().isChatMention() || offData.getMessageSystem().isGlobalChat());
        assertTrue(saw(off, "toggled your tips") && saw(off, "toggled your mentions") && saw(off, "toggled your global chat"));
        // Slot 13 of the settings menu is the mentions item. A left click turns mentions off and
        // redraws the item with Enabled: No.
        command(on, "seewqxeqxewttiewqxeqxngs");
        assertTrue(on.getOpenInventory().getTitle().contains("Settings"));
        assertTrue(describe(on.getOpenInventory().getTopInventory().getItem(13)).matches("(?s).*Mentions.*Enabled: Yes.*"));
        server.click(on, 13, ClickType.LEFT);
        server.settle();
        assertFalse(data(on).getMessageSystem().isChatMention());
        assertTrue(describe(on.getOpenInventory().getTopInventory().getItem(13)).contains("Enabled: No"));
        // Tips come on a timer. Up to 61 waits of 100 ticks, 6100 ticks or about 305 s at 20 tps,
        // stopping as soon as a tip is seen.
        for (int i = 0; i < 61 && !saw(on, "Tip: "); i++) server.waitTicks(100);
        assertTrue(saw(on, "Tip: "));
        assertFalse(saw(off, "Tip: "));
    }

    @Test
    void allplayersStafflistAndPlugins() {
        CraftPlayer staff = join("PlListStaff", "10.3.5.1", true);
        CraftPlayer player = join("PlListPlayer", "10.3.5.2", false);
        command(player, "allplayers");
        awaitMessage(player, "do not have permission");
        command(staff, "allplayers");
        // The expected count comes straight from the MongoDB collection, so it holds however many
        // players earlier tests stored.
        awaitMessage(staff, "There are " + plugin.getMongoManager().getDocumentation().countDocuments() + " players stored");
        String here = plugin.getEssentialsManagement().getServerName();
        // onlinestaff reads the network lists, so the test waits for this server and both players
        // to be published first.
        await(() -> plugin.getServerManagement().getServerData(here) != null
                && plugin.getServerManagement().getGlobalPlayer("PlListStaff") != null
                && plugin.getServerManagement().getGlobalPlayer("PlListPlayer") != null);
        command(staff, "onlinestaff");
        // The operator is listed with rank Default under this server's name, and the plain player
        // is not listed.
        awaitMessage(staff, "PlListStaff (Default)");
        assertTrue(saw(staff, "Online staff:") && saw(staff, here + ":"));
        assertFalse(saw(staff, "PlListPlayer ("));
        command(player, "plugins");
        assertTrue(player.getOpenInventory().getTitle().contains("Plugin List"));
        Inventory top = player.getOpenInventory().getTopInventory();
        // Each filled slot is described as text, and every expected plugin name must appear in
        // quotes.
        String items = Arrays.stream(top.getContents()).filter(Objects::nonNull).map(CraftPlayer::describe).collect(Collectors.joining("\n"));
        for (String name : new String[]{plugin.getName(), "Vault", "PlaceholderAPI"}) assertTrue(items.contains('"' + name + '"'), name);
    }

    @Test
    void maintenanceCommandStoresSendsAndKicks() {
        CommandSender console = server.getConsoleSender();
        String here = plugin.getEssentialsManagement().getServerName();
        CraftPlayer worker = join("PlWorker", "10.3.6.1", false);
        CraftPlayer staff = join("PlMaintStaff", "10.3.6.2", true);
        try {
            await(() -> plugin.getServerManagement().getServerData(here) != null);
            // An unknown server and a server not in maintenance are each refused with a console
            // message. Global on then kicks the plain player and keeps the operator online.
            command(console, "maintenance Nowhere on");
            assertTrue(consoleSaw("That server does not exist."));
            command(console, "maintenance " + here + " off");
            assertTrue(consoleSaw(here + " is not in maintenance."));
            command(console, "maintenance global on");
            assertTrue(consoleSaw("Maintenance has been enabled on Global."));
            await(() -> worker.getKickMessage() != null);
            assertTrue(worker.getKickMessage().contains("maintenance"));
            assertTrue(staff.isOnline());
            assertTrue(plugin.getEssentialsManagement().isMaintenance());
        } finally {
            // Turns maintenance off even after a failure, and waits until it is really off before
            // the next test.
            command(console, "maintenance global off");
            await(() -> !plugin.getEssentialsManagement().isMaintenance());
        }
    }
}
