/*
 * Drives one player through the whole disguise flow on the shared server. It starts with the
 * refusals: not disguised, a name held by an online player, and the cooldown. Then come the rank
 * and skin menus, followed by checks of the stored name, the skin, the staff notices, chat and the
 * check command. It ends with undisguising and a kick once the real owner of the taken name joins.
 * Every step waits for its message, so the steps happen in order. The finally block resets the
 * nick even when an assertion fails, so later tests on the shared server see the real profile.
 */
package club.jaltavio.core.jobs;

import net.haoshoku.nick.NickPlugin;
import net.haoshoku.nick.api.NickAPI;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static club.jaltavio.core.jobs.RanksTest.slot;
import static org.junit.jupiter.api.Assertions.*;

/** The disguise, undisguise and check commands (names as they stand in DisguiseManager). */
class DisguiseTest {

    private static final String DISGUISE = "dwqqqqqqqqqqqqqqqqqrrrrrrrrrrrwisguise";
    private static final String UNDISGUISE = "undisgexwqexwqxewqxerqxwewqruise";
    private static final String CHECK = "ce5554848284284444cd";

    @Test
    void disguiseThroughRankAndSkinMenusThenCheckAndUndisguise() throws InterruptedException {
        // Player and staff are operators, while the helper only gets synth.staff. So staff sees
        // the full notice with the skin, and the helper sees the shorter one.
        CraftPlayer player = join("RaMasked", "10.5.2.1", true);
        CraftPlayer staff = join("RaWatcher", "10.5.2.2", true);
        CraftPlayer helper = join("RaHelper", "10.5.2.3", false);
        PunishmentRulesTest.grant(helper, "synth.staff");
        NickAPI nicks = NickPlugin.getPlugin().getAPI();
        try {
            command(player, UNDISGUISE);
            awaitMessage(player, "You are not disguised");
            command(player, DISGUISE + " RaWatcher");
            awaitMessage(player, "That name is already used by an online player");
            command(player, DISGUISE);
            // The cooldown comes from the earlier commands. Each 1100 ms sleep waits it out before
            // the next disguise or undisguise.
            awaitMessage(player, "You are on cooldown");
            Thread.sleep(1100);

            command(player, DISGUISE);
            // The menus open after async work, so each click waits for the menu title first.
            await(() -> player.getOpenInventory().getTitle().contains("Ranks"));
            server.click(player, slot(player, "Owner"), ClickType.LEFT);
            await(() -> player.getOpenInventory().getTitle().contains("Skin"));
            server.click(player, slot(player, "Jeb"), ClickType.LEFT);
            awaitMessage(player, "YOU ARE NOW DISGUISED");
            // getName now returns the nick, which is then expected in the disguise file's Names
            // list, in both staff notices and in chat under the Owner rank.
            String nick = player.getName();
            assertTrue(plugin.getDisguiseFile().getStringList("Names").contains(nick), nick);
            assertEquals("jeb_", nicks.getSkinName(player));
            awaitMessage(player, "Rank: Owner");
            awaitMessage(staff, "RaMasked just disguised as " + nick + " with the skin of Jeb");
            awaitMessage(helper, "RaMasked just disguised as " + nick);
            server.chat(player, "hidden");
            awaitMessage(staff, "[Owner] " + nick + ": hidden");

            // Both the operator and the helper may use check, and without an argument only the
            // usage line is sent.
            command(staff, CHECK + " " + nick);
            awaitMessage(staff, "Disguised as: " + nick);
            awaitMessage(staff, "Real Name: RaMasked");
            command(helper, CHECK + " " + nick);
            awaitMessage(helper, "Disguised as: " + nick);
            command(staff, CHECK);
            awaitMessage(staff, "Usage: /" + CHECK + " <player>");
            command(player, DISGUISE);
            awaitMessage(player, "You are already disguised");

            Thread.sleep(1100);
            command(player, UNDISGUISE);
            awaitMessage(player, "Successfully undisguised");
            // After undisguising, the real name is back and the nick API no longer reports the
            // player as nicked.
            assertEquals("RaMasked", player.getName());
            assertFalse(nicks.isNicked(player));
            command(staff, CHECK + " RaMasked");
            awaitMessage(staff, "This player is currently NOT disguised");

            // The real owner of a name that a player is disguised under gets in; the disguised player is kicked.
            Thread.sleep(1100);
            command(player, DISGUISE);
            server.click(player, slot(player, "Owner"), ClickType.LEFT);
            server.click(player, slot(player, "Jeb"), ClickType.LEFT);
            String taken = player.getName();
            CraftPlayer owner = join(taken, "10.5.2.4", false);
            await(() -> !player.isOnline());
            assertTrue(owner.isOnline());
        } finally {
            // Runs whatever step failed, so neither the profile name nor the nick carries into
            // later tests.
            nicks.resetGameProfileName(player);
            nicks.unnick(player);
        }
    }
}
