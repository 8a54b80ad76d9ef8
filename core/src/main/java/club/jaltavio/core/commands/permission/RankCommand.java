/*
 * Lets a player or the console add or remove one permission node on a named rank. The rank is
 * found by name through rank management. A new permission list is built, set and saved, and then a
 * RankUpdatePacket carrying the rank's name is sent. The sender gets a usage message for a bad
 * form and an error for an unknown rank.
 */
package club.jaltavio.core.commands.permission;

import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.database.redis.packet.implement.rank.RankUpdatePacket;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.values.RankPermission;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Adds or removes a global permission of a rank, as VaultProvider's groupAdd and groupRemove
 * dispatch it; every server reloads the rank.
 */
public class RankCommand extends BaseCommand {

	@Override
	@Command(name = "rank", permission = "synth.rank", inGameOnly = false)
	public void onCommand(CommandArgs command) {
		Tasks.runAsync(plugin, () -> {
			CommandSender sender = command.getSender();
			String[] args = command.getArgs();
			// Both actions need exactly three arguments, and the action word ignores case, so
			// "/rank Admin ADDPERM fly" is accepted and a fourth argument gives the usage message.
			boolean add = args.length == 3 && args[1].equalsIgnoreCase("addperm");
			if (!add && !(args.length == 3 && args[1].equalsIgnoreCase("removeperm"))) {
				sender.sendMessage(CC.translate("&cCorrect usage: /" + command.getLabel() + " <rank> <addperm|removeperm> <permission>"));
				return;
			}
			RankData rank = plugin.getRankManagement().getRank(args[0]);
			if (rank == null) {
				sender.sendMessage(CC.translate("&cThere is no rank named " + args[0] + "."));
				return;
			}
			// A changed copy replaces the list, so that readers on other threads never see it change.
			List<RankPermission> permissions = new ArrayList<>(rank.getPermissions());
			// Runs for both actions, so addperm replaces an existing entry for the same node,
			// compared ignoring case, instead of adding a duplicate. removeperm on a node the rank
			// lacks still saves and reports it removed.
			permissions.removeIf(permission -> permission.getPermission().equalsIgnoreCase(args[2]));
			if (add) permissions.add(new RankPermission(args[2], new ArrayList<>(), true));
			rank.setPermissions(permissions);
			// The rank is saved before the packet is sent, so the save comes before the other
			// servers are told.
			rank.save();
			new RankUpdatePacket(rank.getName()).send();
			sender.sendMessage(CC.translate("&a" + (add ? "Added " : "Removed ") + args[2] + (add ? " to " : " from ") + rank.getName() + "."));
		});
	}
}
