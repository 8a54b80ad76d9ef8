/*
 * Broadcasts a staff announcement from a player or the console to every global player holding
 * synth.staff.announce. On an async task it joins the arguments into the message and picks a
 * display name for the sender. It then sends the STAFF_ANNOUNCE_FORMAT line with both filled in.
 */
package club.jaltavio.core.commands.essential.staff;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffAnnounceCommand extends BaseCommand {

	@Override
	@Command(name = "staffannounce", permission = "synth.command.staffannounce", inGameOnly = false)
	public void onCommand(CommandArgs command) {
		Tasks.runAsync(plugin, () -> {
			CommandSender sender = command.getSender();
			String[] args = command.getArgs();
			if (args.length == 0) {
				sender.sendMessage(CC.translate("&cCorrect usage: /staffannounce <message...>"));
				return;
			}

			String message = StringUtils.buildMessage(args, 0);
			// The console keeps this literal name; a player gets their coloured name from their
			// data, or their plain name when no data is loaded.
			String name = "Console";
			if (sender instanceof Player) {
				Player player = command.getPlayer();
				PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
				name = playerData != null ? playerData.getNameWithColor() : player.getName();
			}

			// Copied into an effectively final local because the lambda below cannot capture name,
			// which is reassigned above.
			String finalName = name;
			plugin.getServerManagement().getGlobalPlayers().values().forEach(globalPlayer -> {
				// Recipients come from the global player map rather than only this server's online
				// players, and each one is checked individually for the permission.
				if (globalPlayer.hasPermission("synth.staff.announce")) {
					globalPlayer.sendMessage(Language.STAFF_ANNOUNCE_FORMAT.toString().replace("<player>", finalName)
							.replace("<message>", message));
				}
			});
		});
	}
}
