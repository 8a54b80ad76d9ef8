/*
 * Handles /unmute by loading the named player's data, closing their active mute, and recording the
 * removal reason, silent flag, remover and time on it. A removal message is rendered from the
 * configured template and passed to a cancellable PlayerUnPunishEvent. If the event is not
 * cancelled, a MUTE PlayerRemovePunishmentPacket is sent, and then the punishment is saved.
 * getNameValue supplies the formatted sender name for both the message and the packet.
 */
package club.jaltavio.core.commands.punishments.undo;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.events.impl.PlayerUnPunishEvent;
import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.database.redis.packet.implement.punishments.PlayerRemovePunishmentPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Clickable;
import club.jaltavio.core.utilities.chat.Replacement;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class UnMuteCommand extends BaseCommand {

    @Command(name = "unmute", inGameOnly = false, permission = "punishments.command.unmute")
    @Override
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            // Fewer than two arguments means no reason was given, so only the usage line is sent.
            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /unmute <player> <reason> [-s]"));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // A player who is not muted receives the language message with their name filled in,
            // and the task ends.
            if (!data.isMuted()) {
                sender.sendMessage(Language.MUTE_NOT_MUTED.toString().replace("<user>", data.getName()));
                return;
            }

            // Reason words start at index 1. The "-s"/"-silent" flag is read from this joined text
            // and then stripped out for the stored removal reason.
            String reason = StringUtils.buildMessage(args, 1);
            Punishment punishment = data.getActiveMute();
            // The active mute is edited in memory before any check that can stop the task, but it
            // is persisted only by the final save(true).
            punishment.setActive(false);
            punishment.setRemovedSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setRemovedFor(StringUtils.removeFlags(reason, "-s", "-silent"));
            punishment.setRemovedBy(sender.getName());
            punishment.setWhenRemoved(System.currentTimeMillis());

            // The template key comes from the mute's type and the removal's silent flag, and the
            // trailing true selects the removal message.
            String messageKey = PunishmentUtil.getKeyForMessage(punishment.getType(), false, false, punishment.isRemovedSilent(), true);
            Clickable clickable = plugin.getMessagesManager().getMessage(messageKey);

            // If no template exists for this key, nothing further happens and the changes are not
            // saved.
            if (clickable == null) return;

            String userName = Synth.instance.getPlayerManagement().getFormattedName(data.getName());

            // The same formatted sender name fills three placeholders, and <reason> uses the
            // removal reason without flags.
            clickable = plugin.getMessagesManager().getMessageWithReplacements(messageKey,
                     new Replacement()
                            .add("<senderName>", getNameValue(sender))
                            .add("<user>", userName)
                            .add("<sender>",  getNameValue(sender))
                            .add("<reason>", punishment.getRemovedFor())
                            .add("<coloredName>", getNameValue(sender)));

            // Listeners receive the data, the punishment and the rendered message text, and
            // cancelling stops both the packet and the save.
            PlayerUnPunishEvent event = new PlayerUnPunishEvent(data, punishment, clickable.getText());
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }

            // The packet carries the reason with its flags still in it, plus the silent boolean,
            // the target's name and the sender's name in two forms.
            new PlayerRemovePunishmentPacket(
                    PunishmentType.MUTE,
                    getNameValue(sender),
                    getNameValue(sender),
                    sender.getName(),
                    data.getName(),
                    reason,
                    punishment.isRemovedSilent()).send();

            punishment.save(true);
        });
    }

    /**
     * A player is shown in their highest rank's display color, the console as a fixed translated
     * label, and any other sender by its plain name.
     */
    private String getNameValue(CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            return playerData.getHighestRank().getDisplayColor() + player.getName();
        } else if (sender instanceof ConsoleCommandSender) {
            return CC.translate("&4&lCONSOLE");
        }

        return sender.getName();
    }
}
