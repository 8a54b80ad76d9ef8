/*
 * Replies with the number of documents in the Mongo collection returned by getDocumentation, put
 * into the ALL_PLAYERS message in place of <count>; the count runs inside Tasks.runAsync.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

public class AllPlayersCommand extends BaseCommand {

    @Override
    @Command(name = "allplayers", permission = "synth.command.allplayers")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            // Math.toIntExact throws ArithmeticException if the long count is outside the int
            // range.
            int size = Math.toIntExact(plugin.getMongoManager().getDocumentation().countDocuments());
            command.getSender().sendMessage(Language.ALL_PLAYERS.toString().replace("<count>", String.valueOf(size)));
        });
    }
}
