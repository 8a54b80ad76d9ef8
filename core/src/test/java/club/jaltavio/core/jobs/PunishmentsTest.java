/*
 * Runs the punish, unpunish, alts, check and report commands end to end on the shared test server.
 * Each effect is checked where it lands: kick messages on players, chat sent to staff, entries
 * recorded under webhooks, and punishment data loaded again from storage. PunishmentRulesTest
 * imports the static helpers at the top, so changing them changes both classes. Menus are driven
 * by clicking raw slot numbers and then waiting on the stripped title of the open inventory, which
 * ties the slot numbers here to the menu layouts.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.events.impl.PlayerPunishEvent;
import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Punishing, lifting punishments, /alts and /check, /report. */
class PunishmentsTest {

    /**
     * Messages sent to the console are read back from server.getConsoleMessages in sent.
     */
    static final CommandSender console = server.getConsoleSender();

    /**
     * Builds and loads a new OfflinePunishData on every call, so each assertion works on a fresh
     * load rather than on an earlier object.
     */
    static OfflinePunishData data(String name) {
        return new OfflinePunishData(name).load();
    }

    /**
     * Waits until a single recorded webhook entry both starts with the path and contains the text.
     */
    static void awaitPosted(String path, String text) {
        await(() -> webhooks.stream().anyMatch(w -> w.startsWith(path) && w.contains(text)));
    }

    /**
     * Reads the player's messages for a CraftPlayer and the server's console messages for any
     * other sender. The match is a substring test against every earlier message, which is why each
     * test uses names no other test shares.
     */
    static boolean sent(CommandSender sender, String text) {
        return (sender instanceof CraftPlayer ? ((CraftPlayer) sender).getMessages() : server.getConsoleMessages()).stream().anyMatch(m -> m.contains(text));
    }

    /**
     * Colour codes are stripped so titles can be compared as plain text.
     */
    static String title(CraftPlayer player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    /**
     * Looks only at the top inventory, skips empty slots, and matches on the item's description
     * text.
     */
    static boolean shows(CraftPlayer player, String text) {
        return Arrays.stream(player.getOpenInventory().getTopInventory().getContents()).anyMatch(item -> item != null && CraftPlayer.describe(item).contains(text));
    }

    @Test
    void punishCommandsStoreAnnounceAndRemoveTheTarget() {
        CraftPlayer staff = join("PuStaff", "10.4.0.1", true);
        CraftPlayer banned = join("PuBanned", "10.4.0.2", false), ipBanned = join("PuIpBanned", "10.4.0.3", false),
                ipAlt = join("PuIpAlt", "10.4.0.3", false), listed = join("PuListed", "10.4.0.4", false),
                muted = join("PuMuted", "10.4.0.5", false), warned = join("PuWarned", "10.4.0.6", false), kicked = join("PuKicked", "10.4.0.7", false);
        // Cancels the punish event only when the target is PuSpared, so that ban must leave
        // nothing stored. The listener is unregistered in the finally block so it cannot affect
        // later tests.
        Listener veto = new Listener() {
            @EventHandler
            public void on(PlayerPunishEvent event) {
                if (event.getPunishment().getTargetName().equals("PuSpared")) event.setCancelled(true);
            }
        };
        server.getPluginManager().registerEvents(veto, plugin);
        try {
            // Waits for a global record of PuKicked, the last player to join, before any command
            // runs.
            await(() -> plugin.getServerManagement().getGlobalPlayer("PuKicked") != null);
            // Besides one punishment of each kind, the list includes a kick of a player who never
            // joined, a second ban of PuBanned and the vetoed ban. Each of these three must fail.
            for (String line : new String[]{"ban PuBanned 7d cheating", "banip PuIpBanned perm evading", "blacklist PuListed chargeback",
                    "mute PuMuted 1h spam", "warn PuWarned 1d rude", "kick PuKicked afk", "kick PuNobody afk", "ban PuBanned 1d again", "ban PuSpared 1d x"})
                command(console, line);
            await(() -> !banned.isOnline() && !ipBanned.isOnline() && !ipAlt.isOnline() && !listed.isOnline() && !kicked.isOnline());
            assertTrue(banned.getKickMessage().contains("banned") && ipAlt.getKickMessage().contains("banned"));
            assertTrue(listed.getKickMessage().contains("blacklisted") && kicked.getKickMessage().contains("kicked"));
            awaitMessage(muted, "You have been muted");
            awaitMessage(warned, "You have been warned");
            // Each of the six punishments must be announced to staff and also posted under the
            // punishment webhook path.
            for (String name : new String[]{"PuBanned", "PuIpBanned", "PuListed", "PuMuted", "PuWarned", "PuKicked"}) {
                awaitMessage(staff, name + " has been");
                awaitPosted("/webhooks/punishment", name + " has been");
            }
            // IP bans are announced with their own wording and name the console as the punisher.
            awaitMessage(staff, "PuIpBanned has been IP-banned by CONSOLE");
            assertEquals("cheating", data("PuBanned").getActiveBan().getReason());
            assertTrue(data("PuIpBanned").isIPBanned() && data("PuListed").isBlacklisted() && data("PuMuted").isMuted() && data("PuWarned").isWarned());
            // A kick leaves nothing active but is still kept in the history, with type KICK and
            // its reason.
            assertTrue(data("PuKicked").getPunishments().stream().anyMatch(p -> p.getType() == PunishmentType.KICK && p.getReason().equals("afk")));
            assertTrue(sent(console, "PuNobody is not connected") && sent(console, "PuBanned is already banned"));
            assertFalse(data("PuSpared").isBanned());
        } finally {
            HandlerList.unregisterAll(veto);
        }
    }

    @Test
    void unpunishCommandsLiftAndAnnounce() {
        CraftPlayer staff = join("PuUnStaff", "10.4.1.1", true);
        CraftPlayer muted = join("PuUnmuted", "10.4.1.2", false);
        // The final "unmute PuUnmuted again" targets a mute that was already lifted and is
        // expected to be refused.
        for (String line : new String[]{"ban PuUnbanned 1d x", "blacklist PuUnlisted x", "mute PuUnmuted 1d x",
                "unban PuUnbanned appeal accepted", "unblacklist PuUnlisted paid", "unmute PuUnmuted fine", "unmute PuUnmuted again"})
            command(console, line);
        for (String done : new String[]{"PuUnbanned has been unbanned", "PuUnlisted has been unblacklisted", "PuUnmuted has been unmuted"}) {
            awaitMessage(staff, done);
            awaitPosted("/webhooks/punishment", done);
        }
        awaitMessage(muted, "You have been unmuted");
        assertTrue(sent(console, "PuUnmuted is not muted"));
        assertFalse(data("PuUnbanned").isBanned() || data("PuUnlisted").isBlacklisted() || data("PuUnmuted").isMuted());
        // The reason given to unban is stored on the lifted punishment as removedFor. That ban is
        // PuUnbanned's only punishment, hence index 0.
        assertEquals("appeal accepted", data("PuUnbanned").getPunishments().get(0).getRemovedFor());
        // PuUnbanned joins again, from a new address, after the ban was lifted.
        join("PuUnbanned", "10.4.1.3", false);
    }

    @Test
    void altsAndCheckMenusShowTheHistory() {
        CraftPlayer main = join("PuMain", "10.4.2.2", false);
        join("PuSecond", "10.4.2.2", false);
        CraftPlayer staff = join("PuChecker", "10.4.2.1", true);
        await(() -> plugin.getServerManagement().getGlobalPlayer("PuMain") != null);
        // One punishment of each kind gives every history menu at least one entry.
        for (String line : new String[]{"kick PuMain afk", "warn PuMain 1d rude", "mute PuMain 1d spam", "ban PuMain 1d x", "blacklist PuMain x"})
            command(console, line);
        // The ban and the blacklist take PuMain off the server before the menus are opened.
        await(() -> !main.isOnline());
        command(staff, "alts PuMain");
        awaitMessage(staff, "• PuSecond");

        String[] menus = {"bans", "blacklists", "mutes", "warns", "kicks"};
        // Paired with menus by index: bans 12, blacklists 13, mutes 14, warns 22, kicks 21.
        int[] slots = {12, 13, 14, 22, 21};
        for (int i = 0; i < menus.length; i++) {
            String menu = menus[i];
            // /check is opened again on every pass because the click replaces the punishments
            // menu.
            command(staff, "check PuMain");
            await(() -> title(staff).equals("PuMain's punishments"));
            server.click(staff, slots[i], ClickType.LEFT);
            await(() -> title(staff).startsWith("PuMain's " + menu));
        }
        // After the loop, the open menu is the kicks menu. Its entry shows the afk reason and no
        // removal line.
        assertTrue(shows(staff, "Reason: afk") && !shows(staff, "Removed"));
        command(staff, "check PuMain");
        await(() -> title(staff).equals("PuMain's punishments"));
        // A right click on slot 23, not a left click, opens the alts menu.
        server.click(staff, 23, ClickType.RIGHT);
        await(() -> title(staff).startsWith("PuMain's alts"));
        assertTrue(shows(staff, "PuSecond"));

        command(staff, "check PuSecond");
        await(() -> title(staff).equals("PuSecond's punishments"));
        // PuSecond has no punishments, so clicking the bans slot leaves the punishments menu open.
        // The title is checked at once, without waiting.
        server.click(staff, 12, ClickType.LEFT);
        assertEquals("PuSecond's punishments", title(staff));
    }

    @Test
    void reportIsSavedAndSentToStaff() {
        CraftPlayer staff = join("PuModerator", "10.4.3.1", true);
        CraftPlayer reporter = join("PuReporter", "10.4.3.2", false), hacker = join("PuHacker", "10.4.3.3", false);
        await(() -> plugin.getServerManagement().getGlobalPlayer("PuHacker") != null);
        // /report opens a menu titled with the target, and slot 10 is the option stored as "Combat
        // Hacks".
        command(reporter, "report PuHacker");
        await(() -> title(reporter).contains("Report: PuHacker"));
        server.click(reporter, 10, ClickType.LEFT);
        awaitMessage(reporter, "Your report has been sent");
        awaitMessage(staff, "PuReporter reported PuHacker");
        awaitPosted("/webhooks/reports", "PuHacker");
        // The report is kept in the reported player's data along with the reporter's name and the
        // reason.
        await(() -> plugin.getPlayerManagement().getPlayerData(hacker.getUniqueId()).getReports().stream()
                .anyMatch(r -> r.getReporter().equals("PuReporter") && r.getReason().equals("Combat Hacks")));
        // The reported player is not told about the report.
        assertFalse(sent(hacker, "reported"));
        command(reporter, "report PuNobody");
        assertTrue(sent(reporter, "PuNobody is not connected"));
        // A second report straight after the first hits the cooldown message.
        command(reporter, "report PuHacker");
        assertTrue(sent(reporter, "You can report again in"));
    }
}
