/*
 * Turns staff-facing game events into Discord webhook posts: punishments and their removal,
 * grants, helpop requests, player reports and server status changes. Each path checks the global
 * webhook switch and its own announcement switch in the discord config. It then builds an embed
 * whose title, description lines and color come from that config, fills placeholders from event
 * data, and sends it on an async task so the webhook call stays off the calling thread. Webhook
 * send failures are printed and logged rather than rethrown.
 */
package club.jaltavio.core.discord;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.events.impl.PlayerGrantEvent;
import club.jaltavio.core.api.events.impl.PlayerHelpopEvent;
import club.jaltavio.core.api.events.impl.PlayerReportEvent;
import club.jaltavio.core.api.events.impl.PlayerUnPunishEvent;
import club.jaltavio.core.api.events.impl.PunishmentExecuteEvent;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.discord.DiscordWebhook.EmbedObject;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.ColorFactory;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.Tasks;

import java.awt.Color;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class DiscordListener extends Handler implements Listener {

    /**
     * These URLs are read once, when the class is initialized, so Synth.instance and its discord
     * file must already be set by then. Later config changes do not alter them.
     */
    private static final String GRANTS = Synth.instance.getDiscordFile().getString("discord_web_hook.Grant");
    private static final String PUNISHMENTS = Synth.instance.getDiscordFile().getString("discord_web_hook.Punishment");
    private static final String REPORTSREQUESTS = Synth.instance.getDiscordFile().getString("discord_web_hook.Report-Requests");
    private static final String ACTIVITY = Synth.instance.getDiscordFile().getString("discord_web_hook.Activity");
    /**
     * Set by the constructor, so getInstance returns the most recently constructed listener.
     */
    private static DiscordListener instance;

    public DiscordListener(Synth plugin) {
        super(plugin);
        instance = this;
    }

    /**
     * Read fresh on each call rather than cached.
     */
    private boolean isEnabled() {
        return plugin.getDiscordFile().getBoolean("discord_web_hook.enabled");
    }

    /**
     * For example, key punishment reads announcements.punishment.color, and the name is resolved
     * through ColorFactory.
     */
    private Color getColor(String key) {
        return ColorFactory.valueOf(plugin.getDiscordFile().getString("announcements." + key + ".color"));
    }

    private String getURL(String key) {
        String url = plugin.getDiscordFile().getString("announcements." + key + ".url");
        // A value of GLOBAL, in any letter case, switches to the shared discord_web_hook.url. Any
        // other value is used as the URL itself.
        return url.equalsIgnoreCase("GLOBAL") ? plugin.getDiscordFile().getString("discord_web_hook.url") : url;
    }

    @EventHandler
    public void onPunish(PunishmentExecuteEvent event) {
        // Here both switches are checked inside the async task, so a task is scheduled even when
        // webhooks are off.
        Tasks.runAsync(plugin, () -> {

            if (!isEnabled()) {
                return;
            }

            // Minecraft color codes are stripped so they do not show up as raw characters in the
            // embed.
            String message = ChatColor.stripColor(event.getMessage());
            Punishment punishment = event.getPunishment();

            if (!plugin.getDiscordFile().getBoolean("announcements.punishment.enabled")) {
                return;
            }

            DiscordWebhook webhook = new DiscordWebhook(PUNISHMENTS);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.punishment.format.title"));
            // Placeholders are replaced after the lines are joined, so a placeholder may sit on
            // any configured line, and every occurrence of it is replaced.
            embedObject.setDescription(
                    buildDescription(plugin.getDiscordFile().getStringList("announcements.punishment.format.description"))
                            .replace("<punish_message>", message)
                            .replace("<reason>", punishment.getReason())
                            .replace("<duration>", punishment.getNiceDuration())
                            .replace("<current>", new Date().toString())
                            .replace("<target_uuid>", event.getExecutedOnUUID().toString())
            );

            embedObject.setColor(getColor("punishment"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.log("(1) &cFailed to execute discord web hook. (" + e.getMessage() + ")");
            }
        });
    }

    @EventHandler
    public void onGrant(PlayerGrantEvent event) {

        if (!isEnabled()) {
            return;
        }

        // Only the global switch is checked before scheduling. The rank-change switch is checked
        // on the async thread.
        Tasks.runAsync(plugin, () -> {

            CommandSender executor = event.getExecutor();
            PlayerData playerData = event.getTargetData();
            Grant grant = event.getGrant();

            if (!plugin.getDiscordFile().getBoolean("announcements.rank-change.enabled")) {
                return;
            }

            DiscordWebhook webhook = new DiscordWebhook(GRANTS);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.rank-change.format.title").replace("<name>", playerData.getPlayerName()));

            StringBuilder builder = new StringBuilder();

            // Reversed, so grants with a higher rank weight are listed first.
            Comparator<Grant> GRANT_COMPARATOR = Comparator.comparingLong(Grant::getRankWeight).reversed();

            plugin.getDiscordFile().getStringList("announcements.rank-change.format.description").forEach(line -> {

                // A line containing {grants}, in any letter case, is replaced entirely by one
                // grant-format entry per active grant, and the rest of that line is dropped. For
                // example, active grants with weights 50 and 10 give two entries, the weight-50
                // one first, each followed by <line>.
                if (line.toLowerCase().contains("{grants}")) {

                    playerData.getActiveGrants().stream().sorted(GRANT_COMPARATOR).forEach(current -> {

                        builder.append(plugin.getDiscordFile().getString("announcements.rank-change.format.grant-format")
                                .replace("<name>", current.getRankName())
                                .replace("<duration>", ChatColor.stripColor(current.getNiceDuration()))
                        );

                        builder.append("<line>");
                    });
                } else {
                    // Every other line has its placeholders filled from the target's data, the new
                    // grant and the executor's name.
                    builder.append(line
                            .replace("<main>", playerData.getHighestRank().getName())
                            .replace("<target_uuid>", playerData.getUniqueId().toString())
                            .replace("<rank>", grant.getRankName())
                            .replace("<reason>", grant.getReason())
                            .replace("<duration>", ChatColor.stripColor(grant.getNiceDuration()))
                            .replace("<server>", grant.getServer())
                            .replace("<executor>", executor.getName())
                            .replace("<user>", playerData.getPlayerName())
                    );

                    // Here every line, including the last, ends with <line>, whereas
                    // buildDescription puts the marker only between lines.
                    builder.append("<line>");
                }
            });

            embedObject.setDescription(
                    builder.toString()
            );

            embedObject.setColor(getColor("rank-change"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.log("(2) &cFailed to execute discord web hook. (" + e.getMessage() + ")");
            }
        });
    }

    @EventHandler
    public void onHelpop(PlayerHelpopEvent event) {

        if (!isEnabled()) {
            return;
        }

        Tasks.runAsync(plugin, () -> {
            Player player = event.getPlayer();
            String reason = event.getReason();

            if (!plugin.getDiscordFile().getBoolean("announcements.helpop.enabled")) {
                return;
            }

            // Helpop requests and reports post to the same Report-Requests webhook.
            DiscordWebhook webhook = new DiscordWebhook(REPORTSREQUESTS);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.helpop.format.title"));
            // <server> comes from the event, not from this server's configured name.
            embedObject.setDescription(buildDescription(plugin.getDiscordFile().getStringList("announcements.helpop.format.description"))
                    .replace("<name>", player.getName())
                    .replace("<reason>", reason)
                    .replace("<current>", new Date().toString())
                    .replace("<server>", event.getServer())
            );

            embedObject.setColor(getColor("helpop"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.log("(3) &cFailed to execute discord web hook. (" + e.getMessage() + ")");
            }
        });
    }

    @EventHandler
    public void onReport(PlayerReportEvent event) {

        if (!isEnabled()) {
            return;
        }

        Tasks.runAsync(plugin, () -> {
            Player player = event.getPlayer();
            GlobalPlayer hacker = event.getHacker();
            String reason = event.getReason();

            if (!plugin.getDiscordFile().getBoolean("announcements.report.enabled")) {
                return;
            }

            DiscordWebhook webhook = new DiscordWebhook(REPORTSREQUESTS);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.report.format.title").replace("<name>", player.getName()));
            // <name> and <player> both become the reporter's name, and <target> and <hacker> both
            // become the reported player's name. <player_server> is this server's name, while
            // <target_server> is the server the reported player's GlobalPlayer reports.
            embedObject.setDescription(buildDescription(plugin.getDiscordFile().getStringList("announcements.report.format.description"))
                    .replace("<name>", player.getName())
                    .replace("<player>", player.getName())
                    .replace("<player_server>", plugin.getEssentialsManagement().getServerName())
                    .replace("<target_server>", hacker.getServer())
                    .replace("<target>", hacker.getName())
                    .replace("<reason>", reason)
                    .replace("<current>", new Date().toString())
                    .replace("<hacker>", hacker.getName())
            );

            embedObject.setColor(getColor("report"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.log("(4) &cFailed to execute discord web hook. (" + e.getMessage() + ")");
            }
        });
    }


    /**
     * Not an event handler; it is called directly. For example, online true renders <online> as
     * Online and false renders it as Offline.
     */
    public void CreateStatusChange(String servername, boolean online) {

        Tasks.runAsync(plugin, () -> {

            if (!isEnabled()) {
                return;
            }

            if (!plugin.getDiscordFile().getBoolean("announcements.server-status.enabled")) {
                return;
            }

            // Status changes post to the Activity webhook.
            DiscordWebhook webhook = new DiscordWebhook(ACTIVITY);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.server-status.format.title"));
            embedObject.setDescription(
                    buildDescription(plugin.getDiscordFile().getStringList("announcements.server-status.format.description"))
                            .replace("<server>", servername)
                            .replace("<online>", (online ? "Online" : "Offline"))

            );

            embedObject.setColor(getColor("server-status"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                Utilities.log("(1) &cFailed to execute discord web hook. (" + ex.getMessage() + ")");
            }
        });
    }

    @EventHandler
    public void onPunishmentUndo(PlayerUnPunishEvent event) {
        // Reuses the punishment switch, title and description format used for executed
        // punishments. <reason> becomes the removal reason, and <duration> is always N/A.
        Tasks.runAsync(plugin, () -> {

            if (!isEnabled()) {
                return;
            }

            String message = ChatColor.stripColor(event.getMessage());
            Punishment punishment = event.getPunishment();

            if (!plugin.getDiscordFile().getBoolean("announcements.punishment.enabled")) {
                return;
            }

            DiscordWebhook webhook = new DiscordWebhook(PUNISHMENTS);

            webhook.setTts(false);

            EmbedObject embedObject = new EmbedObject();

            embedObject.setTitle(plugin.getDiscordFile().getString("announcements.punishment.format.title"));
            embedObject.setDescription(
                    buildDescription(plugin.getDiscordFile().getStringList("announcements.punishment.format.description"))
                            .replace("<punish_message>", message)
                            .replace("<reason>", punishment.getRemovedFor())
                            .replace("<duration>", "N/A")
                            .replace("<current>", new Date().toString())
                            .replace("<target_uuid>", event.getPunishment().getTargetId().toString())
            );

            embedObject.setColor(getColor("punishment"));

            webhook.addEmbed(embedObject);

            try {
                webhook.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                Utilities.log("(1) &cFailed to execute discord web hook. (" + ex.getMessage() + ")");
            }
        });
    }

    // Joins the configured lines into one string separated by <line>
    private String buildDescription(List<String> from) {
        // The marker goes only between lines, so lines a and b give a<line>b, and an empty list
        // gives an empty string.
        return String.join("<line>", from);
    }

    public static DiscordListener getInstance() {
        return instance;
    }
}
