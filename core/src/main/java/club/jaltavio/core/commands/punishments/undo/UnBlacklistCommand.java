/*
 * Handles /unblacklist and its aliases by loading the named player's data, ending their active
 * blacklist and recording the reason, silent flag, remover and removal time on it. A removal
 * message is built from the configured template and handed to a cancellable PlayerUnPunishEvent.
 * After the event, if it is not cancelled, a PlayerRemovePunishmentPacket of type BLACKLIST is
 * sent and the punishment is saved, in that order. getNameValue formats the sender name for both
 * the message and the packet.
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

public class UnBlacklistCommand extends BaseCommand {

    @Command(name = "unblacklist", inGameOnly = false, permission = "punishments.command.unblacklist", aliases = { "unbl", "unblplayer", "unblacklistplayer" })
    @Override
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            // A target and at least one reason word are both required, otherwise the usage line is
            // sent.
            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /unblacklist <player> <reason> [-s]"));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // A target without an active blacklist gets a message with their name filled in and
            // nothing is modified.
            if (!data.isBlacklisted()) {
                sender.sendMessage(Language.BLACKLIST_NOT_BLACKLISTED.toString().replace("<user>", data.getName()));
                return;
            }

            // The reason is joined from index 1 and keeps any silent flag. The removal reason is
            // stored with the flags stripped, while the packet below receives this raw text.
            String reason = StringUtils.buildMessage(args, 1);
            Punishment punishment = data.getActiveBlacklist();
            // The blacklist is changed in memory first. A missing template or a cancelled event
            // leaves these changes unsaved, because save(true) is only called at the end.
            punishment.setActive(false);
            punishment.setRemovedSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setRemovedFor(StringUtils.removeFlags(reason, "-s", "-silent"));
            punishment.setRemovedBy(sender.getName());
            punishment.setWhenRemoved(System.currentTimeMillis());

            // The key is chosen from the stored punishment's type plus the removal's silent state,
            // and the last argument asks for the removal message.
            String messageKey = PunishmentUtil.getKeyForMessage(punishment.getType(), false, false, punishment.isRemovedSilent(), true);
            Clickable clickable = plugin.getMessagesManager().getMessage(messageKey);

            // A null template ends the task before the event, packet or save.
            if (clickable == null) return;

            String userName = Synth.instance.getPlayerManagement().getFormattedName(data.getName());

            // <senderName>, <sender> and <coloredName> all receive the same formatted sender name,
            // and <user> receives the target's formatted name.
            clickable = plugin.getMessagesManager().getMessageWithReplacements(messageKey,
                     new Replacement()
                            .add("<senderName>", getNameValue(sender))
                            .add("<user>", userName)
                            .add("<sender>",  getNameValue(sender))
                            .add("<reason>", punishment.getRemovedFor())
                            .add("<coloredName>", getNameValue(sender)));

            // The rendered text is passed into the event, so listeners can see what the broadcast
            // would say before choosing to cancel.
            PlayerUnPunishEvent event = new PlayerUnPunishEvent(data, punishment, clickable.getText());
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }

            // The packet type is fixed to BLACKLIST, not taken from the punishment, and the silent
            // state is passed as a separate argument.
            new PlayerRemovePunishmentPacket(
                    PunishmentType.BLACKLIST,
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
     * Returns the sender name with a rank color for a player, a fixed translated label for the
     * console, and the plain name for any other sender.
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
