/*
 * Flips the global-chat flag in the caller's message settings and sends GLOBAL_CHAT_TOGGLED, all
 * inside Tasks.runAsync.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

public class ToggleGlobalChat extends BaseCommand {

    @Override
    @Command(name = "toggleglobalchat")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(command.getPlayer().getUniqueId());
            // The flag is set to the opposite of its current value, so running the command twice
            // restores it. The confirmation text is the same whichever state results.
            playerData.getMessageSystem().setGlobalChat(!playerData.getMessageSystem().isGlobalChat());
            command.getPlayer().sendMessage(Language.GLOBAL_CHAT_TOGGLED.toString());
        });
    }
}
