/*
 * Lists every known global player that has at least one alt, and works for players and console
 * alike. On an async task it walks the configured list format line by line. A line holding
 * <players> expands into one player-format line per such player, or a "None" line when there are
 * none. Every other line is sent with <total> set to that player count.
 */
package club.jaltavio.core.commands.essential.staff;

import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class IPReportCommand extends BaseCommand {

	@Override
	@Command(name = "ipreport", permission = "synth.command.ipreport", inGameOnly = false)
	public void onCommand(CommandArgs command) {
		Tasks.runAsync(plugin, () -> {
			CommandSender sender = command.getSender();
			// Falls back to the three default lines when ip-report.list-format is absent; each
			// line is colour-translated before the placeholder checks.
			CC.translate(plugin.getCoreConfig().getStringList("ip-report.list-format", Arrays
					.asList("&eShowing you global players with alts:", "<players>", "&eTotal&7: &4<total>")))
					.forEach(line -> {
						if (!line.contains("<players>")) {
							// The alt filter is re-run for each non-player line, so the total
							// reflects the global player map at that moment rather than one shared
							// snapshot.
							sender.sendMessage(line.replace("<total>", String.valueOf(getPlayersWithAlts().size())));
						} else {
							List<GlobalPlayer> players = getPlayersWithAlts();
							if (players.size() > 0) {
								players.forEach(globalPlayer -> {
									// The per-player format is re-read and translated for each
									// entry; the default renders the player's name followed by
									// their alts in brackets.
									String format = CC.translate(plugin.getCoreConfig().getString("ip-report.player-format",
											" &4* &a<player> &7(<alts>&7)"));
									StringBuilder altBuilder = new StringBuilder();
									for (Alt alt : globalPlayer.getAlts().stream().filter(Objects::nonNull)
											.collect(Collectors.toList())) {
										altBuilder.append(alt.getDisplayName());
										altBuilder.append(ChatColor.GRAY).append(", ");
									}
									// Trims only when something was appended: a player whose alts
									// are all null leaves the builder empty, and setLength with a
									// negative length would throw.
									if (altBuilder.length() > 0) altBuilder.setLength(altBuilder.length() - 2);
									sender.sendMessage(format.replace("<player>", globalPlayer.getNiceName())
											.replace("<alts>", altBuilder.toString()));
								});
							} else {
								sender.sendMessage(CC.translate(" &7- &cNone"));
							}
						}
					});
		});
	}

	/**
	 * Selects global players whose alt list is non-empty; null entries still count here even
	 * though the listing above skips them.
	 */
	private List<GlobalPlayer> getPlayersWithAlts() {
		return plugin.getServerManagement().getGlobalPlayers().values().stream()
				.filter(globalPlayer -> globalPlayer.getAlts().size() > 0).collect(Collectors.toList());
	}
}
