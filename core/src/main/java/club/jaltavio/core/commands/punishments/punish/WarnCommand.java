/*
 * Handles /warn by loading the named player's stored punishment data, checking protected accounts
 * and staff priority, and reading an optional duration and a reason with flags. It then builds a
 * WARN Punishment, passes it through a cancellable PlayerPunishEvent, and only if no listener
 * cancels does it execute and save it. All of this runs inside the task given to Tasks.runAsync.
 */
package club.jaltavio.core.commands.punishments.punish;

import club.jaltavio.core.api.events.impl.PlayerPunishEvent;
import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.DateUtils;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarnCommand extends BaseCommand {

    @Command(name = "warn", permission = "punishments.command.warn", inGameOnly = false)
    @Override
    public void onCommand(CommandArgs command) {
        // Every step below runs inside this task, including the data load, the event call and the
        // save, so each early return only ends the task.
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            // The target and at least one more word are required; with only a target this usage
            // line is sent and nothing is loaded.
            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /warn <player> [optional:<duration>] <reason> [-s]"));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // Protected accounts that can never be punished
            if (data.getUniqueId().toString().equals("2c847402-0dd0-4376-a206-3d3256394e4d") ||
                    data.getUniqueId().toString().equals("c65c09b0-2405-411f-81d3-d5827a682a84")) {
                sender.sendMessage(CC.translate("&cYou can't ban the owners!"));
                return;
            }

            // Only in-game senders are priority-checked; console and other non-player senders skip
            // it. A sender without the bypass permission is refused when their priority is equal
            // to or lower than the target's, so equal ranks cannot warn each other.
            if (sender instanceof Player) {
                if (!sender.hasPermission("synth.punish.priority.bypass") && Utilities.getPunishPriority((Player) sender)
                        <= data.getPunishPriority()) {
                    sender.sendMessage(Language.CANT_PUNISH.toString());
                    return;
                }
            }

            // -5 marks a permanent punishment
            long duration = -5;
            // Any second argument other than "perm" or "permanent" (any case) goes to
            // DateUtils.parseDateDiff, and the result is compared against the current time below,
            // so it is treated as an absolute end timestamp in milliseconds.
            if (!(args[1].equalsIgnoreCase("perm") || args[1].equalsIgnoreCase("permanent"))) {
                duration = DateUtils.parseDateDiff(args[1], true);

                // 604800 seconds is 7 days. A parsed end 8 days ahead gives 691200 seconds, so it
                // is refused, but only for senders holding the trial permission.
                if (((duration - System.currentTimeMillis()) / 1000L) > 604800 && sender.hasPermission("synth.staff.trial")) {
                    sender.sendMessage(CC.translate("&cYou can't ban for more than 7 days!"));
                    return;
                }
            }

            // The reason starts at index 1 only when duration is still -5 while args[1] is not a
            // perm word. For "/warn Steve perm spamming chat", args[1] matches, so the reason is
            // built from index 2 as "spamming chat".
            String reason = StringUtils.buildMessage(args, duration == -5 && !args[1].matches("(?i)perm(anent)?") ? 1 : 2);
            // finalReason drops the silent and clear flags and is used only for the empty-reason
            // check below, not as the stored reason.
            String finalReason = StringUtils.removeFlags(reason, "-s", "-silent", "-c", "-clear");

            // Removing a flag can leave a stray leading or trailing space, and a reason made only
            // of flags then trims down to an empty string.
            if (finalReason.startsWith(" ")) finalReason = finalReason.replaceFirst(" ", "");
            if (finalReason.endsWith(" ")) finalReason = Utilities.replaceLast(finalReason, " ", "");

            if (finalReason.equalsIgnoreCase("")) {
                sender.sendMessage(CC.translate("&cPlease provide a reason!"));
                return;
            }

            // Each warning gets a fresh random id, while the target's name and UUID come from the
            // loaded data.
            Punishment punishment = new Punishment(plugin, UUID.randomUUID(), data.getName(), data.getUniqueId(), PunishmentType.WARN);
            // Only a whole word "-s" or "-silent" sets silent, so "anti-spam" does not.
            punishment.setSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setPermanent(duration == -5);
            punishment.setDurationTime(duration);
            punishment.setEnteredDuration(args[1]);
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            // The stored reason drops only the silent flags, so "-c" or "-clear" stay in the saved
            // text.
            punishment.setReason(StringUtils.removeFlags(reason, "-s", "-silent"));

            // Listeners see the fully built punishment before anything is executed or saved, and
            // cancelling the event stops both.
            PlayerPunishEvent event = new PlayerPunishEvent(data, punishment);
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }

            // Execute runs before save, and it receives the sender that issued the command.
            punishment.execute(sender);
            punishment.save();
        });
    }
}
