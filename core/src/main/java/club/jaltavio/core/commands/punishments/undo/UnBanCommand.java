/*
 * Handles /unban by loading the named player's data, marking their active ban as removed with a
 * reason, silent flag, remover and time, and building a broadcast message from a configured
 * template. A cancellable PlayerUnPunishEvent carrying that message text runs first. Only if it is
 * not cancelled does the code send a PlayerRemovePunishmentPacket for BAN and save the punishment.
 * getNameValue supplies the sender name that is used in both the template and the packet.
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

public class UnBanCommand extends BaseCommand {

    @Command(name = "unban", inGameOnly = false, permission = "punishments.command.unban")
    @Override
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            // A reason is required, so "/unban Steve" alone only shows usage.
            if (args.length < 2) {
                sender.sendMessage(CC.translate("&cUsage: /unban <player> <reason> [-s]"));
                return;
            }

            OfflinePunishData data = new OfflinePunishData(args[0]).load();

            // A player who is not currently banned is answered with the language message, with
            // their name put into the template, and nothing is changed.
            if (!data.isBanned()) {
                sender.sendMessage(Language.BAN_NOT_BANNED.toString().replace("<user>", data.getName()));
                return;
            }

            // The reason is taken from index 1 onward and still holds any "-s"/"-silent" flag. The
            // silent state and the stored removal reason are both derived from it.
            String reason = StringUtils.buildMessage(args, 1);
            Punishment punishment = data.getActiveBan();
            // These setters change the loaded ban object in memory. If a later step returns early,
            // save(true) is never reached.
            punishment.setActive(false);
            punishment.setRemovedSilent(StringUtils.hasFlag(reason, "-s", "-silent"));
            punishment.setRemovedFor(StringUtils.removeFlags(reason, "-s", "-silent"));
            punishment.setRemovedBy(sender.getName());
            punishment.setWhenRemoved(System.currentTimeMillis());

            // The message key depends on the punishment's own type and the removal's silent flag,
            // and the final true argument selects the removal variant.
            String messageKey = PunishmentUtil.getKeyForMessage(punishment.getType(), false, false, punishment.isRemovedSilent(), true);
            Clickable clickable = plugin.getMessagesManager().getMessage(messageKey);

            // With no template for this key, the command stops here without firing the event,
            // sending the packet or saving.
            if (clickable == null) return;

            String userName = Synth.instance.getPlayerManagement().getFormattedName(data.getName());

            // The sender fills three placeholders with the same value; <reason> gets the flag-free
            // removal reason.
            clickable = plugin.getMessagesManager().getMessageWithReplacements(messageKey,
                     new Replacement()
                            .add("<senderName>", getNameValue(sender))
                            .add("<user>", userName)
                            .add("<sender>",  getNameValue(sender))
                            .add("<reason>", punishment.getRemovedFor())
                            .add("<coloredName>", getNameValue(sender)));

            PlayerUnPunishEvent event = new PlayerUnPunishEvent(data, punishment, clickable.getText());
            plugin.getServer().getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }

            // The packet gets the raw reason, flags included, along with a separate silent
            // boolean. The name value is passed twice, followed by the plain sender name.
            new PlayerRemovePunishmentPacket(
                    PunishmentType.BAN,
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
     * A player gets their highest rank's display color in front of their name, while the console
     * gets a fixed translated red label. Any other sender type falls back to its plain name.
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
