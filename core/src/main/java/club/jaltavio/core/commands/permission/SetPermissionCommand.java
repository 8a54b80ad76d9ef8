/*
 * Grants or revokes a permission for a user, optionally scoped to a server named by the fourth
 * argument. It runs async and takes one of three paths. A player online here is changed locally
 * and has their attachments reloaded. A player absent from the global player map has offline data
 * loaded and changed, and a PlayerPermissionUpdatePacket is sent. A player known globally only
 * gets the packet.
 */
package club.jaltavio.core.commands.permission;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.packet.implement.data.PlayerPermissionUpdatePacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetPermissionCommand extends BaseCommand {

	@Override
	@Command(name = "setpermission", permission = "synth.setpermission", aliases = "setperm", inGameOnly = false)
	public void onCommand(CommandArgs command) {
		Tasks.runAsync(plugin, () -> {
			CommandSender sender = command.getSender();
			String[] args = command.getArgs();
			// User, permission and value are required; the server argument is optional and
			// anything after it is ignored.
			if (args.length < 3) {
				sender.sendMessage(
						CC.translate("&cCorrect usage: /" + command.getLabel() + " <user> <permission> <true|false> [server]"));
				return;
			}

			// Looks up the offline player by the name getFixedName returns for the typed user, and
			// that player's UUID is what the packets carry.
			OfflinePlayer offlinePlayer = Bukkit
					.getOfflinePlayer(plugin.getPlayerManagement().getFixedName(args[0]));
			if (offlinePlayer.isOnline()) {
				Player target = offlinePlayer.getPlayer();
				PlayerData targetData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());

				// The value counts as true only for "true" in any letter case, so "yes" or "1"
				// sets it false; a null server is passed when none is given.
				if (args.length >= 4) {
					plugin.getPlayerManagement().setPermission(sender, targetData, args[1],
							args[2].equalsIgnoreCase("true"), true, args[3]);
				} else {
					plugin.getPlayerManagement().setPermission(sender, targetData, args[1],
							args[2].equalsIgnoreCase("true"), true, null);
				}
				// Called after setPermission so the live player's attachments are rebuilt from the
				// updated data.
				targetData.loadAttachments(target);
			} else {
				GlobalPlayer globalPlayer = plugin.getServerManagement().getGlobalPlayer(args[0]);
				// With no global entry, the change is written to the user's stored data here and
				// then announced by packet.
				if (globalPlayer == null) {
					sender.sendMessage(Language.LOADING_OFFLINE_DATA.toString());

					PlayerData targetData = plugin.getPlayerManagement()
							.getOfflineData(offlinePlayer.getUniqueId());
					// Stops with a message when no stored data comes back for that UUID.
					if (targetData == null) {
						sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
						return;
					}

					if (args.length >= 4) {
						plugin.getPlayerManagement().setPermission(sender, targetData, args[1],
								args[2].equalsIgnoreCase("true"), true, args[3]);
						new PlayerPermissionUpdatePacket(sender.getName(), offlinePlayer.getUniqueId(), args[1],
								args[2].equalsIgnoreCase("true"), args[3]).send();
					} else {
						plugin.getPlayerManagement().setPermission(sender, targetData, args[1],
								args[2].equalsIgnoreCase("true"), true, null);
						new PlayerPermissionUpdatePacket(sender.getName(), offlinePlayer.getUniqueId(), args[1],
								args[2].equalsIgnoreCase("true"), null).send();
					}
				} else {
					// The user has a global entry but is not online here, so only the packet is
					// sent and no data is changed on this server.
					if (args.length >= 4) {
						new PlayerPermissionUpdatePacket(sender.getName(), offlinePlayer.getUniqueId(), args[1],
								args[2].equalsIgnoreCase("true"), args[3]).send();
					} else {
						new PlayerPermissionUpdatePacket(sender.getName(), offlinePlayer.getUniqueId(), args[1],
								args[2].equalsIgnoreCase("true"), null).send();
					}
				}
			}
		});
	}

}
