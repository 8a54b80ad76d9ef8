package club.jaltavio.core.utilities.command;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * What one run of a command was given: who sent it, the label typed and the arguments.
 */
@Getter
@AllArgsConstructor
public class CommandArgs {

    private final CommandSender sender;
    private final String label;
    private final String[] args;

    /** The sender as a player, or null when the console sent the command. */
    public Player getPlayer() {
        return sender instanceof Player ? (Player) sender : null;
    }

    public String getArgs(int index) {
        return args[index];
    }

    public int length() {
        return args.length;
    }
}
