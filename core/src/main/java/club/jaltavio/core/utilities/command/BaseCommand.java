/*
 * Base for commands; each subclass instance registers itself with the plugin's command handler on
 * construction.
 */
package club.jaltavio.core.utilities.command;

import club.jaltavio.core.Synth;

public abstract class BaseCommand {

    public Synth plugin = Synth.instance;

    public abstract void onCommand(CommandArgs command);

    public BaseCommand() {
        plugin.getCommandsHandler().registerCommands(this, null);
    }
}
