/*
 * Looks up a player's stored record by the typed name, loads their alternate accounts from it, and
 * sends the configured alts-command-format lines to the in-game sender. The lookup and all
 * messages run inside the task given to Tasks.runAsync.
 */
package club.jaltavio.core.commands.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bukkit.entity.Player;

public class AltsCommand extends BaseCommand {
    @Override
    @Command(
            name = "alts",
            permission = "punishments.command.alts",
            aliases = {"checkalts", "checkalt"}
    )
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            Player player = command.getPlayer();
            String[] args = command.getArgs();
            // Only the first argument is read, and any further arguments are ignored.
            if (args.length == 0) {
                player.sendMessage(CC.translate("&cUsage: /" + command.getLabel() + " <player>"));
                return;
            }

            Document document = plugin.getPlayerManagement().getDocument(args[0]);
            OfflinePunishData punishData = new OfflinePunishData(args[0]).loadAlts(document);

            // A line without {alts} is sent with <name> filled in. A line that contains {alts} is
            // replaced entirely by one message per alt.
            plugin.getCoreConfig().getStringList("alts-command-format.lines").forEach(line -> {
                if (!line.contains("{alts}")) {
                    player.sendMessage(line.replace("<name>", punishData.getName()));
                    return;
                }

                String altsFormat = plugin.getCoreConfig().getString("alts-command-format.alt-format");
                // The size is checked before nulls are filtered out, so a list holding only null
                // entries prints neither an alt nor the None marker.
                if (punishData.getAlts().size() > 0) {
                    List<Alt> alts = punishData.getAlts().stream().filter(Objects::nonNull).collect(Collectors.toList());
                    for (Alt alt : alts)
                        player.sendMessage(altsFormat.replace("<alt>", alt.getDisplayName()));
                } else
                    player.sendMessage(CC.translate(" &8• &cNone"));
            });
        });
    }
}
