/*
 * Turns maintenance mode on or off for one server or for the whole network by sending a
 * MaintenanceUpdatePacket, with the work done in Tasks.runAsync. The first argument is a server
 * name known to the server management or the word global; the second is on or off. With fewer than
 * two arguments it prints the usage. For a named server it checks the cached maintenance state
 * first and refuses a change that is already in effect, while the global path always sends its
 * packet, with the target all.
 */
package club.jaltavio.core.commands.essential;

import club.jaltavio.core.api.ServerData;
import club.jaltavio.core.database.redis.packet.implement.maintenance.MaintenanceUpdatePacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.command.CommandSender;

public class MaintenanceCommand extends BaseCommand {

    @Override
    @Command(name = "maintenance", permission = "synth.command.maintenance", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();

            if (args.length < 2) {
                sendUsage(sender);
                return;
            }

            ServerData serverData = null;
            // The global keyword is matched before any server lookup, so a server actually named
            // global can only be reached through the global path.
            if (!args[0].equalsIgnoreCase("global")) {
                serverData = plugin.getServerManagement().getServerData(args[0]);
                // An unknown server name gets an error message followed by the list of every
                // server name currently known, which getServers builds.
                if (serverData == null) {
                    sender.sendMessage(Language.MAINTENANCE_INVALID_SERVER.toString());
                    sender.sendMessage(Language.SERVER_MANAGER_SERVER_LIST.toString().replace("<servers>", getServers()));
                    return;
                }

            }

            if (serverData == null) {
                // A second argument other than on or off matches neither branch and gets no reply,
                // on either path.
                if (args[1].equalsIgnoreCase("on")) {
                    new MaintenanceUpdatePacket("all", true).send();
                    sender.sendMessage(Language.MAINTENANCE_TOGGLED_ON.toString().replace("<server>", "Global"));
                    return;
                } else if (args[1].equalsIgnoreCase("off")) {
                    new MaintenanceUpdatePacket("all", false).send();
                    sender.sendMessage(Language.MAINTENANCE_TOGGLED_OFF.toString().replace("<server>", "Global"));
                }
            } else {
                if (args[1].equalsIgnoreCase("on")) {
                    // This reads the locally held ServerData and does not change it; the change
                    // goes out only as the packet below.
                    if (serverData.isMaintenance()) {
                        sender.sendMessage(Language.MAINTENANCE_ALREADY_ON.toString().replace("<server>", serverData.getServerName()));
                        return;
                    }

                    new MaintenanceUpdatePacket(serverData.getServerName(), true).send();
                    sender.sendMessage(Language.MAINTENANCE_TOGGLED_ON.toString().replace("<server>", serverData.getServerName()));
                } else if (args[1].equalsIgnoreCase("off")) {
                    if (!serverData.isMaintenance()) {
                        sender.sendMessage(Language.MAINTENANCE_ALREADY_OFF.toString().replace("<server>", serverData.getServerName()));
                        return;
                    }

                    new MaintenanceUpdatePacket(serverData.getServerName(), false).send();
                    sender.sendMessage(Language.MAINTENANCE_TOGGLED_OFF.toString().replace("<server>", serverData.getServerName()));
                }
            }
        });
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(CC.translate("&c&m--------&7&m" + StringUtils.repeat("-", 37) + "&c&m--------"));
        sender.sendMessage(CC.translate("&c&lMaintenance Mode"));
        sender.sendMessage(CC.translate("&c&m--------&7&m" + StringUtils.repeat("-", 37) + "&c&m--------"));
        sender.sendMessage(CC.translate("&8• &c/maintenance &8<&7server|global&8> &con &8- &8&o(&7&oadd player to ignore list&8&o)"));
        sender.sendMessage(CC.translate("&8• &c/maintenance &8<&7server|global&8> &coff &8- &8&o(&7&oremove player from ignore list&8&o)"));
        sender.sendMessage(CC.translate("&c&m--------&7&m" + StringUtils.repeat("-", 37) + "&c&m--------"));
    }

    /**
     * Collects the name of each entry in the server data map and joins them with the project's
     * getStringFromList helper. The helper is written with its full name because the Apache
     * StringUtils import already takes the short name.
     */
    private String getServers() {
        return club.jaltavio.core.utilities.general.StringUtils.getStringFromList(plugin.getServerManagement().getServerData().values().stream().map(ServerData::getServerName).collect(Collectors.toList()));
    }
}
