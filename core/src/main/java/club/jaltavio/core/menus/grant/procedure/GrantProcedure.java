/*
 * Keeps each granting player's progress in a static map keyed by their UUID. start replaces any
 * earlier procedure of that player, and handle moves one step per chat line from REASON to
 * DURATION to CONFIRMATION. Only a confirmed procedure reaches grant, which adds the grant to the
 * target, saves it, tells the other servers and fires PlayerGrantEvent.
 */
package club.jaltavio.core.menus.grant.procedure;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.events.impl.PlayerGrantEvent;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.data.grant.GrantProcedureState;
import club.jaltavio.core.database.redis.packet.implement.rank.GrantsUpdatePacket;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.DateUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * The chat part of a grant, one per granting player: after a rank is picked in GrantMenu the
 * player types the reason, then the duration ("perm" or e.g. "30d"), then "confirm"; "cancel"
 * stops at any step. GrantProcedureListener hands the typed lines to handle.
 */
@RequiredArgsConstructor
public class GrantProcedure {

    /**
     * Concurrent because GrantProcedureListener calls into it from the asynchronous chat event as
     * well as on quit.
     */
    @Getter
    private static final Map<UUID, GrantProcedure> procedures = new ConcurrentHashMap<>();

    private final PlayerData target;
    private final RankData rank;
    private GrantProcedureState state = GrantProcedureState.REASON;
    private String reason;
    /**
     * Milliseconds from when the duration was typed; it stays 0 for a permanent grant.
     */
    private long duration;
    private boolean permanent;

    public static void start(Player player, PlayerData target, RankData rank) {
        // A player who starts a new grant loses any unfinished one, since put replaces it.
        procedures.put(player.getUniqueId(), new GrantProcedure(target, rank));
        player.sendMessage(CC.translate("&aGranting " + rank.getDisplayName() + " &ato &f" + target.getPlayerName() + "&a. Type the &freason &ain chat, or &ccancel&a."));
    }

    public void handle(Player player, String message) {
        // Checked before the state, in any letter case, so "cancel" can never be given as a
        // reason.
        if (message.equalsIgnoreCase("cancel")) {
            procedures.remove(player.getUniqueId());
            player.sendMessage(CC.translate("&cThe grant procedure has been cancelled."));
            return;
        }

        switch (state) {
            case REASON:
                reason = message;
                state = GrantProcedureState.DURATION;
                player.sendMessage(CC.translate("&aType the &fduration &a(e.g. 30d, 1h30m) or &fperm&a."));
                break;
            case DURATION:
                permanent = message.equalsIgnoreCase("perm") || message.equalsIgnoreCase("permanent");
                if (!permanent) {
                    // The code treats -5 from parseDateDiff as an unreadable duration and returns,
                    // so the state stays DURATION and the next line is read as a duration again.
                    long end = DateUtils.parseDateDiff(message, true);
                    if (end == -5L) {
                        player.sendMessage(CC.translate("&cInvalid duration, try again (e.g. 30d, 1h30m) or &fperm&c."));
                        return;
                    }
                    // parseDateDiff gives an end time, so subtracting now turns it into a length;
                    // "30d" gives about 2,592,000,000 ms (30 × 86,400,000).
                    duration = end - System.currentTimeMillis();
                }
                state = GrantProcedureState.CONFIRMATION;
                player.sendMessage(CC.translate("&aGrant " + rank.getDisplayName() + " &ato &f" + target.getPlayerName() + " &afor &f"
                        + (permanent ? "ever" : DateUtils.formatTimeMillis(duration)) + " &abecause of &f" + reason + "&a? Type &fconfirm &aor &ccancel&a."));
                break;
            case CONFIRMATION:
                // Any other line leaves the state at CONFIRMATION and repeats the prompt.
                if (!message.equalsIgnoreCase("confirm")) {
                    player.sendMessage(CC.translate("&aType &fconfirm &aor &ccancel&a."));
                    return;
                }
                // Removed before granting, so the player's later chat lines go back to normal
                // chat.
                procedures.remove(player.getUniqueId());
                grant(player);
                break;
            default:
                break;
        }
    }

    private void grant(Player player) {
        Grant grant = new Grant();
        grant.setRankName(rank.getName());
        grant.setReason(reason);
        grant.setAddedBy(player.getName());
        grant.setPermanent(permanent);
        grant.setDuration(duration);

        target.getGrants().add(grant);
        // The target is saved before the update packet is sent, so the stored data already holds
        // the new grant when other servers are told.
        target.save();
        // Every server, this one included, reloads the grants of the player if online there.
        new GrantsUpdatePacket(target.getUniqueId()).send();
        Synth.instance.getServer().getPluginManager().callEvent(new PlayerGrantEvent(player, target, grant));

        player.sendMessage(CC.translate("&aGranted " + rank.getDisplayName() + " &ato &f" + target.getPlayerName() + "&a."));
    }
}
