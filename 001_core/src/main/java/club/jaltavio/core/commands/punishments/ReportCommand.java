package club.jaltavio.core.commands.punishments;

import club.jaltavio.core.enums.Language;
import club.jaltavio.core.menus.ReportMenu;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Opens ReportMenu for a player online on this server.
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

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Language.NOT_CONNECTED.toString().replace("<name>", args[0]));
            return;
        }
        new ReportMenu(target).open(player);
    }
}
