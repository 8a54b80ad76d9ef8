/*
 * Sets or clears a display nick on the caller's PlayerData inside Tasks.runAsync. The argument
 * none removes an existing nick. Any other value must be at most 16 characters and contain only
 * letters, digits, spaces or underscores before it is stored and echoed back.
 */
package club.jaltavio.core.commands.essential;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public class NickCommand extends BaseCommand {

    @Override
    @Command(name = "nick", permission = "synth.command.nick")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            Player player = command.getPlayer();
            String[] args = command.getArgs();

            if (args.length == 0) {
                player.sendMessage(CC.translate("&cUsage: /nick <nick>"));
                player.sendMessage(CC.translate("&7&oUse none to remove nick, your nick will be removed when you leave the server!"));
                return;
            }

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // none is compared case-insensitively, so NONE also clears the nick, and none can
            // never be set as a nick.
            if (args[0].equalsIgnoreCase("none")) {

                if (playerData.getNick() == null) {
                    player.sendMessage(Language.NICK_DONT_HAVE.toString());
                    return;
                }

                playerData.setNick(null);
                player.sendMessage(Language.NICK_REMOVED.toString());
                return;
            }

            // The length limit is checked on the nick as typed, before the underscore masking
            // makes it longer.
            if (args[0].length() > 16) {
                player.sendMessage(Language.NICK_LONGER_THAN_16.toString());
                return;
            }

            // Underscores are masked so the character check lets them through
            Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            // For example, Cool_Guy masks to letters and digits only and passes, while Cool-Guy is
            // rejected at the hyphen.
            Matcher matcher = pattern.matcher(args[0].replace("_", "k1ja12c"));
            if (matcher.find()) {
                player.sendMessage(Language.NICK_SPECIAL_CHARACTERS.toString());
                return;
            }

            // Undoing the masking gives back the typed text; it is stored, and args[0] is put
            // unchanged into the NICK_APPLIED reply.
            playerData.setNick(args[0].replace("k1ja12c", "_"));
            player.sendMessage(Language.NICK_APPLIED.toString().replace("<nick>", args[0]));
        });
    }
}
