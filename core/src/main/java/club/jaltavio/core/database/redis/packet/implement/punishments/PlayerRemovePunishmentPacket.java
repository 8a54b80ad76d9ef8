/*
 * Announces that a punishment has been lifted and tells the affected player. The sender fills in
 * the type, names, reason and silent flag. On each receiver, onReceive looks up a message template
 * by type and silence, fills in the placeholders, writes the result to the console and sends it to
 * players; staff holding punishments.see.silent get a hover that shows the reason. If the target
 * is online on that server and the type is WARN or MUTE, they are also told directly.
 */
package club.jaltavio.core.database.redis.packet.implement.punishments;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Clickable;
import club.jaltavio.core.utilities.chat.Replacement;
import club.jaltavio.core.utilities.general.StringUtils;

import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

@AllArgsConstructor
@NoArgsConstructor
public class PlayerRemovePunishmentPacket extends RedisPacket {

    private PunishmentType type;

    private String senderDisplay;
    private String coloredName;
    private String sender, target;
    private String reason;
    private boolean silent;

    @Override
    public void onReceive(JsonObject data) {
        // Restores the type from its name in the payload into this instance's field, which the
        // later WARN/MUTE check uses.
        type = PunishmentType.valueOf(data.get("ptype").getAsString());

        String messageKey = PunishmentUtil.getKeyForMessage(type, false, false, data.get("silent").getAsBoolean(), true);

        // With no template for the key, the method returns here, and nothing reaches the console,
        // staff or the target.
        Clickable clickable = plugin.getMessagesManager().getMessage(messageKey);

        if (clickable == null) {
            return;
        }

        // The target is resolved by name to an offline player, so a formatted name can be built
        // even when they are not on this server.
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(data.get("target").getAsString());
        String userName = Synth.instance.getPlayerManagement().getFormattedName(offlinePlayer.getName());

        // The two sender placeholders differ: <senderName> is always the raw sender, while
        // <sender> uses senderDisplay when the payload has it.
        clickable = plugin.getMessagesManager().getMessageWithReplacements(messageKey, new Replacement().add("<senderName>", data.get("sender").getAsString()).add("<user>", userName).add("<sender>", data.has("senderDisplay") ? data.get("senderDisplay").getAsString() : data.get("sender").getAsString()).add("<reason>", data.get("reason").getAsString()).add("<coloredName>", data.get("coloredName").getAsString()));

        Bukkit.getConsoleSender().sendMessage(CC.translate(clickable.getText()));

        if (data.get("silent").getAsBoolean()) {
            // Silent removals reach only players with punishments.see.silent; everyone else sees
            // nothing.
            for (Player player : Utilities.getOnlinePlayers().stream()
                    .filter(player -> player.hasPermission("punishments.see.silent"))
                    .collect(Collectors.toList())) {
                String reason = data.get("reason").getAsString();
                // One leading and one trailing space are trimmed, so " spam " becomes "spam"; any
                // further spaces stay.
                if (reason.startsWith(" ")) {
                    reason = reason.replaceFirst(" ", "");
                }
                if (reason.endsWith(" ")) {
                    reason = Utilities.replaceLast(reason, " ", "");
                }
                Clickable click = new Clickable(clickable.getText(), CC.translate("&aReason&7: &f" + reason), null);
                click.sendToPlayer(player);
            }
        } else {
            // Public removals go to every online player. Staff get the hover version, and the
            // continue skips the plain send for them, while others get the shared clickable with
            // no reason.
            for (Player player : Utilities.getOnlinePlayers()) {
                if (player.hasPermission("punishments.see.silent")) {
                    // The flags are stripped only where they stand as words of their own
                    String reason = StringUtils.removeFlags(data.get("reason").getAsString(), "-silent", "-s", "-clear", "-c");
                    if (reason.startsWith(" ")) {
                        reason = reason.replaceFirst(" ", "");
                    }
                    if (reason.endsWith(" ")) {
                        reason = Utilities.replaceLast(reason, " ", "");
                    }
                    Clickable click = new Clickable(clickable.getText(), CC.translate("&aReason&7: &f" + reason), null);
                    click.sendToPlayer(player);

                    continue;
                }

                clickable.sendToPlayer(player);
            }
        }

        // The target is looked up only on this server; if they are elsewhere this returns null and
        // no direct message is sent here.
        Player target = Bukkit.getPlayer(data.get("target").getAsString());
        if (target != null) {
            if (type == PunishmentType.WARN || type == PunishmentType.MUTE) {
                // The empty default is never used, since the enclosing check lets through only
                // MUTE and WARN.
                String punishType = "";
                switch (type) {
                    case MUTE:
                        punishType = "unmuted";
                        break;
                    case WARN:
                        punishType = "unwarned";
                        break;
                }
                target.sendMessage(CC.translate("&aYou have been &2" + punishType + "&a."));
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        // The keys here must match those read in onReceive; ptype carries the type's string form,
        // which valueOf parses back.
        return new JsonBuilder().addProperty("ptype", type.toString()).addProperty("senderDisplay", senderDisplay).addProperty("coloredName", coloredName).addProperty("sender", sender).addProperty("target", target).addProperty("reason", reason).addProperty("silent", silent);
    }

    @Override
    public String getIdentifier() {
        return "PlayerRemovePunishment";
    }

}
