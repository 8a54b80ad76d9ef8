/*
 * Resolves a nickname back to a player's real name for the calling player. On an async task it
 * checks for an argument, then searches online players' data for a nick matching the first
 * argument, ignoring case. It replies with either an error or the REAL_NAME message holding both
 * the nick as typed and the real name.
 */
package club.jaltavio.core.commands.essential.staff;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.Objects;

import org.bukkit.entity.Player;

public class RealNameCommand extends BaseCommand {

	@Override
	@Command(name = "realname", permission = "synth.command.realname")
	public void onCommand(CommandArgs command) {
		Tasks.runAsync(plugin, () -> {
			Player player = command.getPlayer();
			String[] args = command.getArgs();
			if (args.length == 0) {
				player.sendMessage(CC.translate("&cCorrect usage: /realname <nick>"));
				return;
			}
			// Only online players are searched, so a nick held by someone who is offline gives the
			// not-found reply.
			PlayerData data = getDataByNick(args[0]);
			if (data == null) {
				player.sendMessage(CC.translate("&cCouldn't find any real or nicked player with that argument!"));
				return;
			}
			player.sendMessage(
					Language.REAL_NAME.toString().replace("<nick>", args[0]).replace("<name>", data.getPlayerName()));
		});
	}

	/**
	 * Skips players without loaded data and those with no nick set; if two players share a nick
	 * ignoring case, whichever the online-player stream yields first wins.
	 */
	private PlayerData getDataByNick(String nick) {
		return Utilities.getOnlinePlayers().stream()
				.map(player -> plugin.getPlayerManagement().getPlayerData(player.getUniqueId())).filter(Objects::nonNull)
				.filter(playerData -> playerData.getNick() != null)
				.filter(playerData -> playerData.getNick().equalsIgnoreCase(nick)).findFirst().orElse(null);
	}
}
