/*
 * Provides three in-game commands, registered with the command framework on construction: one
 * starts a disguise, one reverts it, and one shows staff a target's disguised and real identity.
 * Starting a disguise checks the nick plugin and a cooldown, may record a requested name in
 * nickcache, and opens RankMenu. The rank picked there lands in rankcache, which the check command
 * reads later. Disguise and undisguise share one static cooldown, so using either starts the wait
 * for both.
 */
package club.jaltavio.core.disguise;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.command.CommandFramework;
import club.jaltavio.core.disguise.menu.RankMenu;
import club.jaltavio.core.utilities.Messages;
import club.jaltavio.core.utilities.apis.ArrayAPI;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.cooldown.Cooldown;
import club.jaltavio.core.utilities.time.TimeUtils;

import java.util.HashMap;
import java.util.UUID;

import net.haoshoku.nick.NickPlugin;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DisguiseManager {
    /**
     * Keyed by the Player object. An entry is added only when a name argument passes the
     * online-name check, and undisguising removes it.
     */
    public static HashMap<Player, String> nickcache = new HashMap<>();
    /**
     * Keyed by UUID and filled by RankMenu when a rank is clicked. The check command reads it, and
     * nothing in this class removes entries.
     */
    public static HashMap<UUID, RankData> rankcache = new HashMap<>();
    /**
     * A single static instance whose duration is parsed from "1s". Both commands read and set it.
     */
    public static Cooldown cooldown = new Cooldown("disguise", TimeUtils.parse("1s"));

    /**
     * Registration scans this instance, so the annotated methods below become live commands as
     * soon as the manager is built.
     */
    public DisguiseManager(CommandFramework framework) {
        framework.registerCommands(this);
    }

    @Command(name = "dwqqqqqqqqqqqqqqqqqrrrrrrrrrrrwisguise", aliases = {"disqwexwqxewq", "nirqwxewqxeck", "wrqxewqxd"},
            permission = "synth.disguise", inGameOnly = true)
    public void disguiseCommand(CommandArgs cmd) {
        Player player = cmd.getPlayer();
        String[] args = cmd.getArgs();
        if (player != null) {
            // An already disguised player is turned away before the cooldown is checked or
            // started.
            if (NickPlugin.getPlugin().getAPI().isNicked(player)) {
                player.sendMessage(Messages.ALREADY_DISGUISED);
                return;
            }
            if (cooldown.isOnCooldown(player)) {
                // The remaining time is passed to formatDurationWords as milliseconds. The two
                // true flags drop zero-valued leading and trailing units from the wording.
                player.sendMessage(CC.translate("&9&lDisguise &8» &cYou are on cooldown for another &c&l" + DurationFormatUtils.formatDurationWords(cooldown.getDuration(player), true, true) + "&c."));
                return;
            }
            // The cooldown starts before the arguments are looked at. Any attempt that gets this
            // far starts it, including one with a taken name or with two or more arguments.
            cooldown.setCooldown(player);
            // With no name given, the menu opens and no nickcache entry is made.
            if (args.length == 0) {
                new RankMenu().open(player);
            }
            // Only exactly one argument is handled. With more, nothing opens.
            if (args.length == 1) {
                for (Player online : Synth.instance.getServer().getOnlinePlayers()) {
                    // The match ignores case, so "steve" is refused while "Steve" is online. Only
                    // players who are online are checked.
                    if (online.getName().equalsIgnoreCase(args[0])) {
                        player.sendMessage(Messages.NAME_ALREADY_USED);
                        return;
                    }
                }
                // The name is stored before the menu opens so that later menus in the flow can
                // look it up by player.
                nickcache.put(player, args[0]);
                new RankMenu().open(player);
            }
        }
    }

    @Command(name = "undisgexwqexwqxewqxerqxwewqruise", aliases = {"uqwxewqxewqdis", "udxrqwxrwqxrqw",
            "urqwxewqxewqxewnd", "uqwrxqexwqxewn", "unnicqwrxwqxewqxewqexwk"},
            permission = "synth.disguise", inGameOnly = true)
    public void undisguiseCommand(CommandArgs cmd) {
        Player player = cmd.getPlayer();
        if (player != null) {
            if (Bukkit.getPluginManager().isPluginEnabled("") && !ArrayAPI.isPlayerInLobby(player)){
                player.sendMessage(CC.translate("&7You are not in Lobby! Please finish your current task."));
                return;
            }
            if (NickPlugin.getPlugin().getAPI().isNicked(player)) {
                // hide and re-show the player shortly after so viewers refresh their appearance
                for (Player viewer : Bukkit.getServer().getOnlinePlayers()) {
                    if (viewer.canSee(player)) {
                        viewer.hidePlayer(player);
                        // The delay is 30 ticks. Each viewer gets its own task, and these run even
                        // if the cooldown check below returns early.
                        Bukkit.getScheduler().runTaskLater(Synth.instance, () -> viewer.showPlayer(player), 30L);
                    }
                }
                if (cooldown != null) {
                    if (cooldown.isOnCooldown(player)) {
                        player.sendMessage(CC.translate("&9&lDisguise &8» &cYou are on cooldown for another &c&l" + DurationFormatUtils.formatDurationWords(cooldown.getDuration(player), true, true) + "&c."));
                        return;
                    }
                    cooldown.setCooldown(player);
                }

                player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
                player.sendMessage(CC.translate("            &9&lUndisguised"));
                player.sendMessage(CC.translate(""));
                // Both values are read from the nick plugin before the reset calls below run.
                player.sendMessage(CC.translate(" &dLast Disguise: &f" + NickPlugin.getPlugin().getAPI().getNickedName(player)));
                player.sendMessage(CC.translate(" &dLast UUID: &f" + NickPlugin.getPlugin().getAPI().getFakeUUID(player)));
                player.sendMessage("");
                player.sendMessage(CC.translate("&aSuccessfully undisguised! Your profile was"));
                player.sendMessage(CC.translate("&areverted back to normal without errors."));
                player.sendMessage(CC.translate("&7&oPlease note that if there any issues,"));
                player.sendMessage(CC.translate("&7&oyou can simply relog!"));
                player.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");

                // The profile name is reset, then the nick is removed, then the player is
                // refreshed.
                NickPlugin.getPlugin().getAPI().resetGameProfileName(player);
                NickPlugin.getPlugin().getAPI().unnick(player);
                NickPlugin.getPlugin().getAPI().refreshPlayer(player, 60);

                // Removing the key is harmless when no name was cached, as with a disguise started
                // without arguments.
                nickcache.remove(player);
                // The main scoreboard replaces whatever board the player had.
                player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            } else {
                // This is reached only when the nick plugin reports the player as not disguised.
                // No cooldown is set in this case.
                player.sendMessage(Messages.NOTDISGUISED_MSG);
            }
        }
    }

    @Command(name = "ce5554848284284444cd", aliases = {"disg814818uise48check", "uu488i48d8c4848h848848eck"},
            permission = "synth.staff", inGameOnly = true)
    public void checkuuidCommand(CommandArgs cmd) {
        Player player = cmd.getPlayer();
        String[] args = cmd.getArgs();
        if (args.length == 0) {
            // The label is the name actually typed, so an alias shows up in the usage line.
            player.sendMessage(CC.translate("&cUsage: /" + cmd.getLabel() + " <player>"));
            return;
        }
        String targetName = args[0];
        // Bukkit resolves only online players here, matching case-insensitively and possibly by
        // name prefix.
        Player target = Bukkit.getPlayer(targetName);

        if (target == null) {
            player.sendMessage(CC.translate("&7That player does not exist"));
            return;
        }
        // This checks permission again inside the method, on top of the permission in the
        // annotation.
        if (!player.hasPermission("synth.staff")) {
            player.sendMessage(CC.translate("&7You do not have permission to execute this command."));
            return;
        }
        if (NickPlugin.getPlugin().getAPI().isNicked(target)) {
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
            player.sendMessage(CC.translate("             &9&lUUID Checker"));
            player.sendMessage(CC.translate(""));
            player.sendMessage(CC.translate(" &dDisguised as: &f" + NickPlugin.getPlugin().getAPI().getNickedName(target)));
            // The rank comes from rankcache under the target's real UUID, as RankMenu stored it.
            player.sendMessage(CC.translate(" &dDisguised Rank: &r" + rankcache.get(target.getUniqueId()).getDisplayName()));
            player.sendMessage(CC.translate(" &dFake UUID: &f"
                    + NickPlugin.getPlugin().getAPI().getFakeUUID(target)));
            // The real UUID is found by resolving the target's current name back to a player
            // through the nick plugin.
            player.sendMessage(CC.translate(" &dReal UUID: &f" + NickPlugin.getPlugin().getAPI().getPlayerOfNickedName(target.getName()).getUniqueId().toString()));
            player.sendMessage(CC.translate(" &dReal Name: &d" + NickPlugin.getPlugin().getAPI().getOriginalGameProfileName(target)));
            player.sendMessage("");
            player.sendMessage(CC.translate("&7&oThis player is currently disguised, you can undisguise them using sudo!"));
            player.sendMessage(CC.translate("&7&oNOTE: Before punishing or freezing, please undisguise the player first."));
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
        } else {
            // Without a disguise, the real UUID and name come straight from the Bukkit player.
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
            player.sendMessage(CC.translate("             &9&lUUID Checker"));
            player.sendMessage(CC.translate(""));
            player.sendMessage(CC.translate(" &dReal UUID: &f" + target.getUniqueId().toString()));
            player.sendMessage(CC.translate(" &dReal Name: &d" + target.getName()));
            player.sendMessage("");
            player.sendMessage(CC.translate("&7&oThis player is currently NOT disguised!"));
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
        }
    }
}
