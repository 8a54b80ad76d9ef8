/*
 * Loads the named player's punishment record and alts on a background task and opens CheckMenu
 * with them for the sender. With no argument only the usage line is sent.
 */
package club.jaltavio.core.commands.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.menus.punishments.CheckMenu;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

/**
 * Opens CheckMenu, the punishment history (and alts) of the named player.
 */
public class CheckCommand extends BaseCommand {

    @Override
    @Command(name = "check", permission = "punishments.command.check")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            Player player = command.getPlayer();
            String[] args = command.getArgs();
            if (args.length == 0) {
                player.sendMessage(CC.translate("&cUsage: /" + command.getLabel() + " <player>"));
                return;
            }

            // Loaded here, off the main thread, so the menu only reads.
            OfflinePunishData punishData = new OfflinePunishData(args[0]).load().loadAlts(plugin.getPlayerManagement().getDocument(args[0]));
            new CheckMenu(punishData).open(player);
        });
    }
}
