/*
 * Warns the calling staff member about online players who have at least one banned alt. It sends
 * two notices right away, then scans on an async task. For each online player it loads their data,
 * joins their non-null alts into a coloured list, and sends a BAN_EVADING message only when one or
 * more of those alts is banned.
 */
package club.jaltavio.core.commands.essential.staff;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CheckEvadeCommand extends BaseCommand {

	@Override
	@Command(name = "checkevade", permission = "synth.command.checkevade")
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		player.sendMessage(CC.translate("&aScanning all players on your server, this might take a second!"));
		player.sendMessage(CC.translate("&aIf you do not get a response with the evading players, there are none."));

		// The scan runs off the main thread, so the two notices above arrive first and any results
		// follow later; when no player has a banned alt, nothing more is sent.
		Tasks.runAsync(plugin, () -> {
			for (Player online : Utilities.getOnlinePlayers()) {
				PlayerData playerData = Synth.instance.getPlayerManagement().getPlayerData(online.getUniqueId());
				StringBuilder altBuilder = new StringBuilder();
				int bannedAlts = 0;
				// Null alts are dropped. Every remaining alt is listed, banned or not, while bannedAlts
				// counts only the banned ones.
				for (Alt alt : playerData.getAlts().stream().filter(Objects::nonNull).collect(Collectors.toList())) {
					if (alt.getPunishData() != null) {
						if (alt.getPunishData().isBanned()) {
							bannedAlts += 1;
						}
					}
					altBuilder.append(alt.getNameColor()).append(alt.getName());
					altBuilder.append(ChatColor.GRAY).append(", ");
				}
				if (bannedAlts > 0) {
					// Drops the trailing ", " after the last name. Since bannedAlts > 0, at least one alt
					// was appended.
					altBuilder.setLength(altBuilder.length() - 2);
					altBuilder.append(".");
					// Fills the BAN_EVADING template with this server's name, the joined alt list
					// and the online player's name. For example, alts A and B with only B banned
					// give "A, B." in place of <alts>.
					player.sendMessage(Language.BAN_EVADING.toString().replace("<server>",
							Synth.instance.getEssentialsManagement().getServerName())
							.replace("<alts>", altBuilder.toString()).replace("<player>", online.getName()));
				}
			}
		});
	}
}
