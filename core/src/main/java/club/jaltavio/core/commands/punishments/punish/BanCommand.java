/*
 * Handles /ban and /tempban by reading a target name, an optional duration or perm keyword, a
 * reason, and the -s/-c flags. A chain of guards runs first: load the stored data, reject two
 * fixed unique ids, compare priority, check for an existing ban, apply the duration limits and
 * require a non-empty reason. It then builds an account BAN punishment and fires
 * PlayerPunishEvent. Only if the event is not cancelled is the punishment executed for the sender
 * and then saved, all inside the Tasks.runAsync task.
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

public class BanCommand extends BaseCommand {

    @Override
    @Command(
            name = "ban",
            inGameOnly = false,
            permission = "punishments.command.ban",
            aliases = {"tempban"}
    )
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {

            CommandSender sender = command.getSender();
            String[] args = command.getArgs();

            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /ban <player> [optional:<duration>] <reason> [-s] [-c]"));
                return;
            }

            // The target is loaded by name from stored data, so they need not be online.
            OfflinePunishData punishData = new OfflinePunishData(args[0]).load();

            // A target whose unique id matches either of these two fixed ids is refused before any
            // permission is consulted.
            if (punishData.getUniqueId().toString().equals("00000000-0000-4000-8000-000000000001")
                    || punishData.getUniqueId().toString().equals("00000000-0000-4000-8000-000000000002")) {
                sender.sendMessage(CC.translate("&cYou can't ban the owners!"));
                return;
            }

            // Console senders and holders of the bypass permission skip this check. Anyone else
            // needs a strictly higher priority than the target, so a sender at 5 against a target
            // at 5 is refused.
            if (sender instanceof Player &&
                    !sender.hasPermission("synth.punish.priority.bypass") &&
                    Utilities.getPunishPriority((Player) sender) <= punishData.getPunishPriority()) {
                sender.sendMessage(Language.CANT_PUNISH.toString());
                return;
            }

            if (punishData.isBanned()) {
                sender.sendMessage(Language.BAN_ALREADY_BANNED.toString().replace("<user>", punishData.getName()));
                return;
            }

            // -5L marks a permanent ban. It is kept when the second argument is perm or permanent;
            // otherwise the parsed value replaces it.
            long duration = -5L;

            if (!args[1].equalsIgnoreCase("perm") && !args[1].equalsIgnoreCase("permanent")) {
                duration = DateUtils.parseDateDiff(args[1], true);

                // The difference from now is taken in seconds, and 604800 is seven days of 86400
                // seconds. A result eight days ahead gives 691200 and is refused unless the sender
                // holds the permanent-ban permission.
                if (((duration - System.currentTimeMillis()) / 1000) > 604800 && !sender.hasPermission("synth.ban.permanent")) {
                    sender.sendMessage(CC.translate("&cYou can't ban for more than 7 days!"));
                    return;
                }
            }

            // The same permission both lifts the seven-day cap above and allows permanent bans.
            if ((duration == -5L) && !sender.hasPermission("synth.ban.permanent")) {
                sender.sendMessage(Language.PUNISH_CANT_PERMANENT_BAN.toString());
                return;
            }

            // With a duration or perm/permanent, the reason starts at index 2, skipping it. Otherwise it
            // starts at index 1.
            String reason = StringUtils.buildMessage(args, duration == -5L && !args[1].matches("(?i)perm(anent)?") ? 1 : 2);
            // finalReason only decides whether a reason was given. Because every flag is stripped,
            // arguments consisting of just "-s" count as no reason.
            String finalReason = StringUtils.removeFlags(reason, "-s", "-silent", "-c", "-clear");

            // At most one leading space and one trailing space are removed before the emptiness
            // test.
            if (finalReason.startsWith(" "))
                finalReason = finalReason.replaceFirst(" ", "");
            if (finalReason.endsWith(" "))
                finalReason = Utilities.replaceLast(finalReason, " ", "");

            if (finalReason.equalsIgnoreCase("")) {
                sender.sendMessage(CC.translate("&cPlease provide a reason!"));
                return;
            }

            Punishment punishment = new Punishment(plugin, UUID.randomUUID(), punishData.getName(),
                    punishData.getUniqueId(), PunishmentType.BAN);

            // The ban is tied to the account, but the address from the loaded data is still
            // recorded on it.
            punishment.setIPRelative(false);
            punishment.setTargetAddress(punishData.getAddress());
            // Flags are detected in the raw reason text, before any stripping.
            punishment.setSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setClear(StringUtils.hasFlag(reason, "-c", "-clear"));
            punishment.setPermanent(duration == -5L);
            punishment.setDurationTime(duration);
            // The second argument is stored as typed, including perm or permanent.
            punishment.setEnteredDuration(args[1]);
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            punishment.setReason(StringUtils.removeFlags(reason, "-s", "-silent"));

            // Listeners receive both the loaded data and the built punishment, and they can cancel
            // it.
            PlayerPunishEvent event = new PlayerPunishEvent(punishData, punishment);
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled())
                return;

            // Execute runs before save. A cancelled event skips both, so nothing is stored.
            punishment.execute(sender);
            punishment.save();
        });
    }
}
