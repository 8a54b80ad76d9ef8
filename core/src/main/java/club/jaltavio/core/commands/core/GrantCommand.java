/*
 * Resolves the named player's data on a background task and opens the first step of granting,
 * ChooseGrantRanksMenu, for the sender. The argument first goes through getFixedName and then
 * Bukkit.getOfflinePlayer. Online players use their loaded data, and others use getOfflineData.
 * When neither gives data, the sender gets DOESNT_HAVE_DATA instead of a menu.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.menus.grant.procedure.ChooseGrantRanksMenu;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Starts granting a rank to a player, online or not, with ChooseGrantRanksMenu.
 */
public class GrantCommand extends BaseCommand {

    @Override
    @Command(name = "grant", permission = "synth.grant")
    public void onCommand(CommandArgs command) {
        // The whole body, including the offline data lookup, runs inside Tasks.runAsync.
        Tasks.runAsync(plugin, () -> {
            Player player = command.getPlayer();
            String[] args = command.getArgs();
            if (args.length == 0) {
                player.sendMessage(CC.translate("&cUsage: /" + command.getLabel() + " <player>"));
                return;
            }

            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(plugin.getPlayerManagement().getFixedName(args[0]));
            // Online status picks between the data already loaded for the player and the stored
            // data read through getOfflineData.
            PlayerData target = offlinePlayer.isOnline()
                    ? plugin.getPlayerManagement().getPlayerData(offlinePlayer.getUniqueId())
                    : plugin.getPlayerManagement().getOfflineData(offlinePlayer.getUniqueId());
            if (target == null) {
                player.sendMessage(Language.DOESNT_HAVE_DATA.toString());
                return;
            }
            new ChooseGrantRanksMenu(target).open(player);
        });
    }
}
