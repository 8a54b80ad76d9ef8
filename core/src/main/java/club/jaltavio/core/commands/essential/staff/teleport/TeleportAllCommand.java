/*
 * Pulls every online player to the command sender's position on the calling thread, optionally
 * tells each of them who moved them, and then confirms to the sender.
 */
package club.jaltavio.core.commands.essential.staff.teleport;

import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;

import org.bukkit.entity.Player;

public class TeleportAllCommand extends BaseCommand {

	@Override
	@Command(name = "teleportall", permission = "synth.command.teleportall", aliases = "tpall")
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		Utilities.getOnlinePlayers().forEach(online -> {
			online.teleport(player);
			// The notice to teleported players is sent unless this config key is set to false.
			if (plugin.getCoreConfig().getBoolean("teleport-commands-send-teleported-message-to-target", true)) {
				online.sendMessage(
						Language.TELEPORT_ALL_TO_TARGET.toString().replace("<sender>", player.getDisplayName()));
			}
		});
		player.sendMessage(Language.TELEPORT_ALL_TO_SENDER.toString());
	}
}
