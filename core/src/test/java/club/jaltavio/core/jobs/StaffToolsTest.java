/*
 * Runs staff commands on the shared test server and checks the replies each side sees. The tests
 * cover nick rules and realname lookup, ban-evasion reports built from shared addresses,
 * staff-only announcements and tpall, and setpermission against stored data. They also cover
 * freezing and the staff auth prompts. Message checks use helpers imported from PlayersTest and
 * TestServer, and every test uses its own names and addresses so messages from one test cannot
 * satisfy another.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.player.GlobalPlayer;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static club.jaltavio.core.jobs.PlayersTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The staff commands, freezing and the staff auth reminders. */
class StaffToolsTest {

    @Test
    void nickAndRealname() {
        CraftPlayer staff = join("PlNickStaff", "10.3.8.1", true);
        CraftPlayer nicker = join("PlNicker", "10.3.8.2", true);
        // A hyphen is refused, while PlShadow_1 shows that digits and an underscore are accepted.
        command(nicker, "nick Bad-Name");
        awaitMessage(nicker, "can only hold letters");
        // PlWayTooLongNick1 is 17 characters, one over the limit of 16.
        command(nicker, "nick PlWayTooLongNick1");
        awaitMessage(nicker, "longer than 16");
        command(nicker, "nick PlShadow_1");
        awaitMessage(nicker, "Your nick is now PlShadow_1.");
        // The lookup is typed in lower case and still finds the nick. The reply echoes the name as
        // typed.
        command(staff, "realname plshadow_1");
        awaitMessage(staff, "plshadow_1's real name is PlNicker.");
        // Chat from the nicked player is shown under the nick to other players.
        server.chat(nicker, "PlNickChat");
        assertTrue(saw(staff, "PlShadow_1: PlNickChat"));
        command(nicker, "nick none");
        awaitMessage(nicker, "Your nick has been removed.");
        // Once the nick is removed, the old nick no longer resolves to anyone.
        command(staff, "realname PlShadow_1");
        awaitMessage(staff, "Couldn't find any real or nicked player");
    }

    @Test
    void checkevadeAndIpreportShowPlayersWithBannedAlts() {
        quit(join("PlEvAlt", "10.3.8.5", false));
        quit(join("PlEvAlt2", "10.3.8.5", false));
        command(server.getConsoleSender(), "ban PlEvAlt 1d Cheating");
        join("PlEvader", "10.3.8.5", false);
        CraftPlayer staff = join("PlEvStaff", "10.3.8.6", true);
        command(staff, "checkevade");
        awaitMessage(staff, "PlEvader may be evading a ban on " + plugin.getEssentialsManagement().getServerName() + ": alts PlEvAlt, PlEvAlt2.");
        // The staff member's own address holds no banned alts, so they are not listed.
        assertFalse(saw(staff, "PlEvStaff may be evading"));
        // Waits for the evader's stored alts before running ipreport, whose output is checked
        // straight away.
        await(() -> {
            GlobalPlayer evader = plugin.getServerManagement().getGlobalPlayer("PlEvader");
            return evader != null && !evader.getAlts().isEmpty();
        });
        command(server.getConsoleSender(), "ipreport");
        assertTrue(consoleSaw(" * PlEvader (PlEvAlt, PlEvAlt2)"));
        assertFalse(consoleSaw(" * PlEvStaff ("));
    }

    @Test
    void staffannounceReachesStaffAndTeleportallGathersPlayers() {
        CraftPlayer staff = join("PlAnnStaff", "10.3.8.7", true);
        CraftPlayer player = join("PlAnnPlayer", "10.3.8.8", false);
        await(() -> plugin.getServerManagement().getGlobalPlayer("PlAnnStaff") != null
                && plugin.getServerManagement().getGlobalPlayer("PlAnnPlayer") != null);
        // An announcement from the console is signed "Console" and reaches only the staff player.
        command(server.getConsoleSender(), "staffannounce Meeting at noon");
        awaitMessage(staff, "[Staff Announcement] Console: Meeting at noon");
        assertFalse(saw(player, "Meeting at noon"));
        // The player is moved away first so that tpall visibly brings them to the staff member's
        // X.
        player.teleport(new Location(server.getWorld(), 100, 70, 100));
        command(staff, "tpall");
        awaitMessage(staff, "You have teleported everyone to you.");
        assertTrue(saw(player, "You have been teleported to PlAnnStaff"));
        assertEquals(staff.getLocation().getX(), player.getLocation().getX());
    }

    @Test
    void setpermissionTakesEffectAtOnceAndNeedsStoredData() {
        CommandSender console = server.getConsoleSender();
        CraftPlayer target = join("PlPermTarget", "10.3.8.9", false);
        // Before the grant, the player is refused.
        command(target, "allplayers");
        awaitMessage(target, "do not have permission");
        // setperm is accepted here the same way setpermission is below, and the new node works on
        // the player's next command.
        command(console, "setperm PlPermTarget synth.command.allplayers true");
        assertTrue(consoleSaw("Permission synth.command.allplayers has been given to PlPermTarget."));
        command(target, "allplayers");
        awaitMessage(target, "players stored");
        // A name that never joined has no stored data to change.
        command(console, "setpermission PlNeverSeen synth.command.allplayers true");
        assertTrue(consoleSaw("That player has no stored data."));
    }

    @Test
    void frozenPlayersAreToldKeptOnTheFreezeScreenAndStaffAlertedWhenTheyLeave() {
        CraftPlayer staff = join("PlFrStaff", "10.3.9.1", true);
        CraftPlayer frozen = join("PlFrozen", "10.3.9.2", false);
        data(frozen).setFrozen(true);
        awaitMessage(frozen, "You have been frozen by a staff member.");
        List<String> disabled = plugin.getCoreConfig().getStringList("disabled-commands");
        try {
            // Disables the freeze command and reloads the command list. The freeze screen must
            // still open, and must reopen after being closed. The finally block restores the
            // earlier list and reloads it again.
            plugin.getCoreConfig().set("disabled-commands", Collections.singletonList("freeze"));
            plugin.getCommandsHandler().loadCommandsInFile();
            await(() -> frozen.getOpenInventory().getTitle().contains("You are frozen"));
            frozen.closeInventory();
            await(() -> frozen.getOpenInventory().getTitle().contains("You are frozen"));
        } finally {
            plugin.getCoreConfig().set("disabled-commands", disabled);
            plugin.getCommandsHandler().loadCommandsInFile();
        }
        // Leaving while frozen alerts staff with a clickable line that suggests a permanent ban.
        quit(frozen);
        awaitMessage(staff, "PlFrozen left " + plugin.getEssentialsManagement().getServerName()
                + " while frozen. (hover: Click to ban PlFrozen; click: /ban PlFrozen perm Logged out while frozen)");
    }

    @Test
    void staffAuthRemindsStaffToRegisterThenToLogIn() {
        CraftPlayer staff = join("PlAuthStaff", "10.3.9.4", true);
        CraftPlayer player = join("PlAuthPlayer", "10.3.9.5", false);
        // A staff account with no password is asked to register. Once a password is set, it is
        // asked to log in instead, and the non-staff player gets neither prompt.
        awaitMessage(staff, "Please register");
        data(staff).setAuthPassword("secret");
        awaitMessage(staff, "Please log in");
        assertFalse(saw(player, "Please register") || saw(player, "Please log in"));
    }
}
