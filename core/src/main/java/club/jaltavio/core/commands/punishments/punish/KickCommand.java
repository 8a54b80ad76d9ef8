/*
 * Handles /kick for players that server management currently knows. It resolves the target by name
 * and refuses the two fixed ids and any target of equal or higher priority. It then builds a KICK
 * punishment from the reason and silent flag, fires PlayerPunishEvent, and executes and saves the
 * punishment unless the event is cancelled.
 */
package club.jaltavio.core.commands.punishments.punish;

import club.jaltavio.core.api.events.impl.PlayerPunishEvent;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickCommand extends BaseCommand {
    @Override
    @Command(
            name = "kick",
            inGameOnly = false,
            permission = "punishments.command.kick",
            aliases = {"kickplayer"}
    )
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {

            CommandSender sender = command.getSender();
            String[] args = command.getArgs();

            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /kick <player> <reason> [-s]"));
                return;
            }

            // This looks up a connected player rather than stored data. A null result is reported
            // as not connected and stops the command.
            GlobalPlayer target = plugin.getServerManagement().getGlobalPlayer(args[0]);

            if (target == null) {
                sender.sendMessage(Language.NOT_CONNECTED.toString().replace("<name>", args[0]));
                return;
            }

            // A target whose unique id matches either of these two fixed ids is refused.
            if (target.getUniqueId().toString().equals("00000000-0000-4000-8000-000000000001")
                    || target.getUniqueId().toString().equals("00000000-0000-4000-8000-000000000002")) {
                sender.sendMessage(CC.translate("&cYou can't ban the owners!"));
                return;
            }

            // The target's priority comes from the global player here. Console senders and bypass
            // holders skip the check, and equal priorities are refused.
            if (sender instanceof Player &&
                    !sender.hasPermission("synth.punish.priority.bypass") &&
                    Utilities.getPunishPriority((Player) sender) <= target.getPunishPriority()) {
                sender.sendMessage(Language.CANT_PUNISH.toString());
                return;
            }

            String reason = StringUtils.buildMessage(args, 1);
            // -c and -clear are stripped too, so that a clear flag on its own does not count as a
            // reason.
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

            // A kick gets no permanence, duration, IP or clear settings.
            Punishment punishment = new Punishment(plugin, UUID.randomUUID(), target.getName(),
                    target.getUniqueId(), PunishmentType.KICK);
            punishment.setSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setAddedBy(sender.getName());
            punishment.setAddedAt(System.currentTimeMillis());
            punishment.setReason(StringUtils.removeFlags(reason, "-s", "-silent"));

            // The event carries null player data, so listeners must handle a missing target
            // record.
            PlayerPunishEvent event = new PlayerPunishEvent(null, punishment);
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled())
                return;

            // Execute runs before save, and a cancelled event skips both.
            punishment.execute(sender);
            punishment.save();
        });
    }
}
