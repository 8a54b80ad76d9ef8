/*
 * Checks the parsing and permission rules behind the punishment commands. Each test runs command
 * lines as the console or as joined players, then reloads the target's stored punishments to see
 * what was recorded. The console, data and sent helpers come from PunishmentsTest, and join,
 * command and await come from TestServer, so every test shares one server and uses player names
 * and addresses of its own. Player permissions are set on runtime attachments from grant. Some
 * tests flip those attachments partway through to change what the same player may do.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.punishment.Punishment;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.permissions.PermissionAttachment;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static club.jaltavio.core.jobs.PunishmentsTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rules under the punish commands: durations, punish priority, the seven-day limit, flags, silent punishments. */
class PunishmentRulesTest {

    /**
     * Adds one attachment owned by the plugin and sets every given node to true on it. The
     * attachment is returned so a test can later turn single nodes on or off for that player.
     */
    static PermissionAttachment grant(CraftPlayer player, String... permissions) {
        PermissionAttachment attachment = player.addAttachment(plugin);
        for (String permission : permissions) attachment.setPermission(permission, true);
        return attachment;
    }

    @Test
    void theSecondArgumentIsADurationOnlyWhenItParses() {
        // The four lines cover a compound duration, the word "perm", a second word that is not a
        // duration, and a ban whose only word after the duration is a flag.
        for (String line : new String[]{"mute PuDurMix 1h30m spam", "mute PuDurPerm perm abuse", "warn PuDurText being rude", "ban PuDurNone 7d -s"})
            command(console, line);
        Punishment mixed = data("PuDurMix").getActiveMute();
        // 1h30m is 3600 + 1800 = 5400 seconds. The stored times are in milliseconds, so dividing
        // by 1000.0 gives seconds, and the check allows 2 seconds of slack.
        assertEquals(5400, (mixed.getDurationTime() - mixed.getAddedAt()) / 1000.0, 2);
        assertFalse(mixed.isPermanent());
        assertEquals("spam", mixed.getReason());
        Punishment perm = data("PuDurPerm").getActiveMute();
        assertTrue(perm.isPermanent());
        assertEquals("abuse", perm.getReason());
        // "being" does not parse as a duration, so the warn is permanent and both words stay in
        // the reason.
        Punishment text = data("PuDurText").getActiveWarn();
        assertTrue(text.isPermanent());
        assertEquals("being rude", text.getReason());
        // "-s" is taken as the silent flag and leaves no reason, so no ban is stored and the
        // console gets the reason prompt instead.
        assertFalse(data("PuDurNone").isBanned());
        assertTrue(sent(console, "Please provide a reason!"));
    }

    @Test
    void onlyAHigherPunishPriorityMayPunish() {
        CraftPlayer senior = join("PuSenior", "10.4.5.1", false), junior = join("PuJunior", "10.4.5.2", false);
        join("PuLow", "10.4.5.3", false);
        // The senior's priority is set through setpermission rather than an attachment, so it is
        // held with the player's data and can still be read after they leave.
        command(console, "setpermission PuSenior synth.punish.priority.5 true");
        PermissionAttachment perms = grant(junior, "punishments.command.mute", "synth.punish.priority.3");
        command(junior, "mute PuSenior 1h spam");
        // The junior now has priority 5, the same as the senior's, and must still be refused. The
        // count of two refusals below shows that an equal priority is not enough.
        perms.setPermission("synth.punish.priority.5", true);
        command(junior, "mute PuSenior 1h spam");
        assertEquals(2, junior.getMessages().stream().filter(m -> m.contains("can't punish that player")).count());
        command(junior, "mute PuLow 1h spam");
        assertTrue(data("PuLow").isMuted());

        // Offline, the priority stored with the player's data decides.
        await(() -> {
            // Waits until the global record reports priority 5, so the later offline check has a
            // stored value to compare against.
            GlobalPlayer global = plugin.getServerManagement().getGlobalPlayer("PuSenior");
            return global != null && global.getPunishPriority() == 5;
        });
        server.quit(senior);
        // Lets the quit finish before the offline attempt, so the stored priority is what gets
        // compared.
        server.settle();
        // Only priority.3 stays true on the junior's attachment. This third attempt is refused
        // against the offline senior's stored 5.
        perms.setPermission("synth.punish.priority.5", false);
        command(junior, "mute PuSenior 1h spam");
        assertEquals(3, junior.getMessages().stream().filter(m -> m.contains("can't punish that player")).count());
        assertFalse(data("PuSenior").isMuted());
    }

    @Test
    void withoutThePermanentPermissionSevenDaysIsTheLimit() {
        CraftPlayer trial = join("PuTrial", "10.4.6.1", false);
        // Priority 2 with ban and mute rights, but without synth.ban.permanent.
        PermissionAttachment perms = grant(trial, "punishments.command.ban", "punishments.command.mute", "synth.punish.priority.2");
        // PuLimited never joins, so these are offline punishments. Both spellings, perm and
        // permanent, are tried.
        for (String line : new String[]{"ban PuLimited 8d x", "ban PuLimited perm x", "mute PuLimited 8d x", "mute PuLimited permanent x"})
            command(trial, line);
        for (String refusal : new String[]{"can't ban for more than 7 days", "can't ban permanently", "can't mute for more than 7 days", "can't mute permanently"})
            assertTrue(sent(trial, refusal), refusal);
        assertFalse(data("PuLimited").isBanned() || data("PuLimited").isMuted());
        // Exactly 7 days is within the limit and is accepted.
        command(trial, "ban PuLimited 7d x");
        assertTrue(data("PuLimited").isBanned());
        // Granting synth.ban.permanent on the same attachment lifts the day limit, so a 30-day ban
        // then goes through.
        perms.setPermission("synth.ban.permanent", true);
        command(trial, "ban PuUnlimited 30d x");
        assertTrue(data("PuUnlimited").isBanned());
    }

    @Test
    void flagsCountOnlyAsWordsOfTheirOwn() {
        // Hyphenated words such as anti-spam and non-compliance contain -s or -c inside them.
        // Neither may set the silent or clear flag; only the standalone -s on the blacklist line
        // does.
        for (String line : new String[]{"ban PuHyphen 1d anti-spam evasion", "banip PuHyphenIp 1d self-made non-compliance", "blacklist PuHyphenBl non-compliance -s"})
            command(console, line);
        Punishment ban = data("PuHyphen").getActiveBan(), ipBan = data("PuHyphenIp").getActiveBan(), blacklist = data("PuHyphenBl").getActiveBlacklist();
        assertFalse(ban.isSilent() || ban.isClear() || ipBan.isSilent() || ipBan.isClear() || blacklist.isClear());
        assertEquals("anti-spam evasion", ban.getReason());
        assertEquals("self-made non-compliance", ipBan.getReason());
        assertTrue(blacklist.isSilent());
        // Removing the standalone -s leaves a trailing space in the reason, and this exact string
        // is asserted.
        assertEquals("non-compliance ", blacklist.getReason());
    }

    @Test
    void silentPunishmentsReachOnlyStaff() {
        // The third argument of join is true for the staff account and false for the bystander.
        CraftPlayer staff = join("PuSilStaff", "10.4.7.1", true), player = join("PuBystander", "10.4.7.2", false);
        for (String line : new String[]{"warn PuQuiet 1d spamming -s", "mute PuLoud 1d spamming", "unmute PuLoud sorry -s"})
            command(console, line);
        // Silent announcements carry a "[Silent]" prefix and are awaited on the staff player.
        awaitMessage(staff, "[Silent] PuQuiet has been temporarily warned");
        awaitMessage(player, "PuLoud has been temporarily muted");
        awaitMessage(staff, "[Silent] PuLoud has been unmuted");
        assertTrue(data("PuQuiet").getActiveWarn().isSilent());
        // The bystander received the ordinary mute but nothing about the silent warn or the silent
        // unmute.
        assertFalse(sent(player, "PuQuiet") || sent(player, "unmuted"));
    }
}
