/*
 * Prints a staff list built from the online-staff-command-format config section. Each configured
 * line is sent as it is unless it contains {format}. A {format} line is replaced by one block for
 * each known server that is not blacklisted: a server header, then the staff on that server,
 * highest rank weight first. Staff are the GlobalPlayer entries that hold synth.staff.list, so the
 * list covers every server the server management knows.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.Comparator;

import org.bukkit.entity.Player;

public class OnlineStaffCommand extends BaseCommand {

    @Override
    @Command(name = "stafflist", permission = "synth.command.stafflist", aliases = "onlinestaff")
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            Player player = command.getPlayer();

            plugin.getCoreConfig().getStringList("online-staff-command-format.lines").forEach(line -> {
                // A {format} line is never sent itself; only its expansion appears.
                if (!line.contains("{format}")) {
                    player.sendMessage(line);
                } else {
                    plugin.getServerManagement().getServerData().values().stream().filter(serverData -> !isServerBlacklisted(serverData.getServerName())).forEach(serverData -> {

                        player.sendMessage(plugin.getCoreConfig().getString("online-staff-command-format.server-format")
                                .replace("<server>", serverData.getServerName())
                                .replace("{=>}", "➥")
                        );


                        // Sorting comes before the filters, but the filters only drop entries, so
                        // the output stays in descending rank weight. Vanished staff are listed
                        // only when the viewer also holds synth.staff.list.
                        plugin.getServerManagement().getGlobalPlayers().values().stream().filter(globalPlayer -> globalPlayer.hasPermission("synth.staff.list"))
                                .sorted(Comparator.comparingInt(GlobalPlayer::getRankWeight).reversed())
                                .filter(globalPlayer -> !globalPlayer.isVanished() || player.hasPermission("synth.staff.list"))
                                .filter(globalPlayer -> globalPlayer.getServer().equalsIgnoreCase(serverData.getServerName()))
                                .forEach(globalPlayer -> {

                                    player.sendMessage(plugin.getCoreConfig().getString("online-staff-command-format.player-format")
                                            .replace("<player>", globalPlayer.getNiceName())
                                            .replace("<rank>", globalPlayer.getRankName())
                                            .replace("{=>}", "➥"));
                                });
                    });
                }
            });
        });

    }

    /**
     * Compares the name case-insensitively with each entry of the blacklisted-servers list; an
     * empty list blacklists nothing.
     */
    public boolean isServerBlacklisted(String server) {
        for (String blacklisted : plugin.getCoreConfig().getStringList("online-staff-command-format.blacklisted-servers")) {
            if (blacklisted.equalsIgnoreCase(server)) {
                return true;
            }
        }
        return false;
    }
}
