/*
 * Inverts the chat-mention flag in the caller's message settings and confirms with
 * MENTIONS_TOGGLED, all inside Tasks.runAsync.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

public class ToggleMentionCommand extends BaseCommand {
    @Override
    @Command(name = "togglementions")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(command.getPlayer().getUniqueId());

            // The flag is read and then written back inverted, so two runs return it to where it
            // started; the reply is the same for both states.
            playerData.getMessageSystem().setChatMention(!playerData.getMessageSystem().isChatMention());

            command.getPlayer().sendMessage(Language.MENTIONS_TOGGLED.toString());
        });
    }
}
