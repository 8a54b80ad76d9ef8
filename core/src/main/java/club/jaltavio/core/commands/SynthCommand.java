/*
 * Handles the arscore command (aliases core and acore) for both players and console, and runs all
 * of its work through Tasks.runAsync. With no arguments it prints a credits banner. Otherwise the
 * sender needs synth.command.arscore, and the first argument picks the action: open the wipe or
 * import menu for a player, reload the config files and re-apply online players' attachments, or
 * re-read the database settings and reconnect Redis. A first argument it does not recognise gets
 * no reply.
 */
package club.jaltavio.core.commands;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.menus.migrate.ImportMenu;
import club.jaltavio.core.menus.punishments.WipeMenu;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.file.ConfigFile;
import club.jaltavio.core.utilities.general.Tasks;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SynthCommand extends BaseCommand {

    @Override
    @Command(name = "arscore", inGameOnly = false, aliases = {"core", "acore"})
    public void onCommand(CommandArgs command) {
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();

            // The banner branch runs before the permission check, so a sender without
            // synth.command.arscore still sees it.
            if (args.length == 0) {
                sender.sendMessage(CC.translate("&8&m----&7&m" + StringUtils.repeat("-", 25) + "&8&m----"));
                sender.sendMessage(CC.translate("&cThis server is running &c&laCore&c,"));
                sender.sendMessage(CC.translate("&cDeveloped by &c&lDevOne &c& &c&lDevTwo"));
                sender.sendMessage(CC.translate("&8&m----&7&m" + StringUtils.repeat("-", 25) + "&8&m----"));
                return;
            }
            if (!sender.hasPermission("synth.command.arscore")) {
                sender.sendMessage(Language.NO_PERMISSION.toString());
                return;
            }
            // The wipe and import branches do not return after opening their menu, but args[0] can
            // match only one keyword, so no later branch fires as well.
            if (args[0].equalsIgnoreCase("wipe")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "For player use only!");
                    return;
                }

                new WipeMenu().open((Player) sender);
            }

            if (args[0].equalsIgnoreCase("import")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "For player use only!");
                    return;
                }
                new ImportMenu().open((Player) sender);
            }

            if (args[0].equalsIgnoreCase("reload")) {
                plugin.loadFiles();
                plugin.getMessagesManager().setup();

                // This loop runs after loadFiles and the messages setup, so each attachment reload
                // sees the state those calls leave behind; online players with no PlayerData entry
                // are skipped.
                for (Player online : Utilities.getOnlinePlayers()) {
                    PlayerData playerData = plugin.getPlayerManagement().getPlayerData(online.getUniqueId());
                    if (playerData != null) {
                        playerData.loadAttachments(online);
                    }
                }

                sender.sendMessage(CC.translate("&eFiles have been reloaded&7: &7[&dranks.yml&7, &4tags.yml&7, &dsettings.yml&7, &dmessages.yml&7&7]"));
                return;
            }

            if (args[0].equalsIgnoreCase("redisreload")) {
                sender.sendMessage(CC.translate("&aPlease wait.."));

                // The database file is replaced before the Redis handler is closed and
                // reconnected, so connect runs with the newly read database.yml in place; the
                // status line then reports isRedisConnected as it stands after connect returns.
                plugin.setDataBase(new ConfigFile(plugin, "database.yml"));
                plugin.getRedisHandler().close();
                plugin.getRedisHandler().connect();

                sender.sendMessage(CC.translate("&aYou have reloaded redis!"));
                sender.sendMessage(CC.translate("&eCurrent status&7: " + (plugin.getRedisHandler().isRedisConnected() ? "&aConnected" : "&cDisconnected")));
            }
        });
    }
}
