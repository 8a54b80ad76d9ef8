/*
 * Opens the settings menu for the player who ran the command; it reads no arguments and does not
 * run asynchronously.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.menus.settings.SettingsMenu;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;

public class SettingsCommand extends BaseCommand {

    @Override
    @Command(name = "seewqxeqxewttiewqxeqxngs", aliases = "opewqxeqxewtioewqxeqxens")
    public void onCommand(CommandArgs command) {
        new SettingsMenu().open(command.getPlayer());
    }
}
