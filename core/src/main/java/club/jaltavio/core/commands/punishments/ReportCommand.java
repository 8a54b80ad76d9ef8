/*
 * Opens the report menu against a player on this server, on the command's own thread. The sender
 * first needs a target that Bukkit.getPlayer finds, and then no time left on their global "report"
 * cooldown.
 */
package club.jaltavio.core.commands.punishments;

import club.jaltavio.core.enums.Language;
import club.jaltavio.core.menus.ReportMenu;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.DateUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Opens ReportMenu for a player online on this server, once the reporter's report cooldown is over.
 */
public class ReportCommand extends BaseCommand {

    @Override
    @Command(name = "report")
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();
        if (args.length == 0) {
            player.sendMessage(CC.translate("&cUsage: /" + command.getLabel() + " <player>"));
            return;
        }

        // Bukkit.getPlayer only finds players on this server, so a name online elsewhere also gets
        // NOT_CONNECTED, with <name> replaced by the typed argument.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Language.NOT_CONNECTED.toString().replace("<name>", args[0]));
            return;
        }
        // Only a positive remaining time blocks the sender; zero or less lets the menu open.
        long remaining = plugin.getPlayerManagement().getPlayerData(player.getUniqueId()).getGlobalCooldowns().getRemaining("report");
        if (remaining > 0) {
            player.sendMessage(CC.translate("&cYou can report again in " + DateUtils.formatTimeMillis(remaining) + "."));
            return;
        }
        new ReportMenu(target).open(player);
    }
}
