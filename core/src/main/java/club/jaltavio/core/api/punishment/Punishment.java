/*
 * Holds one punishment's fields, built either from arguments or from a stored document, where
 * missing keys keep their defaults. save serialises it through the Gson punishment type and
 * inserts it or replaces it by id. execute fills in the target address if needed, sends the
 * announcement packet, then either kicks the target and, for IP punishments, every account stored
 * with the same address, or messages a muted or warned target, and finally fires
 * PunishmentExecuteEvent.
 */
package club.jaltavio.core.api.punishment;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.events.impl.PunishmentExecuteEvent;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.packet.implement.other.PlayerMessagePacket;
import club.jaltavio.core.database.redis.packet.implement.punishments.PlayerPunishKickPacket;
import club.jaltavio.core.database.redis.packet.implement.punishments.PunishmentExecutePacket;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Clickable;
import club.jaltavio.core.utilities.chat.Replacement;
import club.jaltavio.core.utilities.general.DateUtils;
import club.jaltavio.core.utilities.gson.type.GsonType;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * One punishment of one player, stored in the Punishments collection as the JSON of
 * PunishmentAdapter. durationTime is the end time in milliseconds (-5 when permanent).
 */
@Getter @Setter
public class Punishment {

    private final Synth plugin;
    private final UUID id;
    private final String targetName;
    private final UUID targetId;
    private final PunishmentType type;
    /**
     * New punishments start active; lifting one is expected to set active false along with the
     * removal fields.
     */
    private boolean active = true, permanent, silent, removedSilent, IPRelative, clear;
    private long durationTime, addedAt = System.currentTimeMillis(), whenRemoved;
    private String reason = "", enteredDuration = "", addedBy = "", removedBy = "", removedFor = "";
    private String targetAddress;

    public Punishment(Synth plugin, UUID id, String targetName, UUID targetId, PunishmentType type) {
        this.plugin = plugin;
        this.id = id;
        this.targetName = targetName;
        this.targetId = targetId;
        this.type = type;
    }

    /** Reads a stored (or imported) document; keys missing from it keep their defaults. */
    public Punishment(Document document) {
        this(Synth.instance, UUID.fromString(document.getString("id")), document.getString("name"),
                UUID.fromString(document.getString("uuid")), PunishmentType.valueOf(document.getString("type")));
        active = document.getBoolean("active", true);
        permanent = document.getBoolean("permanent", false);
        // Missing end time defaults to 0, which counts as expired for any punishment that is not
        // permanent.
        durationTime = ((Number) document.get("durationTime", 0L)).longValue();
        addedAt = ((Number) document.get("addedAt", 0L)).longValue();
        reason = document.get("reason", "");
        silent = document.getBoolean("silent", false);
        enteredDuration = document.get("enteredDuration", "");
        addedBy = document.get("addedBy", "");
        removedBy = document.get("removedBy", "");
        removedFor = document.get("removedFor", "");
        removedSilent = document.getBoolean("removedSilent", false);
        whenRemoved = ((Number) document.get("whenRemoved", 0L)).longValue();
        IPRelative = document.getBoolean("IPRelative", false);
        // The address is stored under the key BannedIP.
        targetAddress = document.getString("BannedIP");
        clear = document.getBoolean("clear", false);
    }

    public boolean hasExpired() {
        // A kick keeps durationTime 0 unless it is set, so a non-permanent kick is already expired
        // and never active.
        return !permanent && durationTime < System.currentTimeMillis();
    }

    /** Not lifted and not expired; a kick is never active. */
    public boolean isActive() {
        return active && !hasExpired();
    }

    public String getNiceDuration() {
        if (type == PunishmentType.KICK) return "N/A";
        if (permanent) return "Permanent";
        // A ban ending 90 minutes from now formats those 5,400,000 ms through DateUtils.
        return hasExpired() ? "Expired" : DateUtils.formatTimeMillis(durationTime - System.currentTimeMillis());
    }

    public String getMessageKey() {
        // The key asks for the temporary variant only when the punishment is neither permanent nor
        // a kick.
        return PunishmentUtil.getKeyForMessage(type, IPRelative, !permanent && type != PunishmentType.KICK, silent, false);
    }

    /** The screen shown to the player when a ban, blacklist or kick removes them. */
    public String getKickMessage() {
        // For a ban this reads "punishment-kick-messages.ban"; the three default lines are used
        // when the config lists nothing.
        String path = "punishment-kick-messages." + type.name().toLowerCase();
        return CC.translate(String.join("\n", plugin.getCoreConfig().getStringList(path, Arrays.asList(
                "&cYou have been " + (type == PunishmentType.KICK ? "kicked" : type == PunishmentType.BAN ? "banned" : "blacklisted") + " from the network.",
                "&cReason: &f<reason>", "&cDuration: &f<duration>")))
                .replace("<reason>", reason).replace("<duration>", getNiceDuration()).replace("<addedBy>", addedBy));
    }

    /**
     * Announces the punishment on every server (PunishmentExecutePacket), removes the target (and,
     * for IP punishments, every account last seen on the address) from the network for bans,
     * blacklists and kicks, tells a muted or warned target, and calls PunishmentExecuteEvent.
     */
    public void execute(CommandSender sender) {
        // Looked up only once; after this the field is set and later calls reuse it.
        if (targetAddress == null) targetAddress = PlayerData.getStoredAddress(targetId);
        String senderName = getSenderDisplay(sender);
        Clickable clickable = plugin.getMessagesManager().getMessageWithReplacements(getMessageKey(), new Replacement()
                .add("<senderName>", senderName).add("<sender>", senderName).add("<coloredName>", senderName)
                .add("<user>", plugin.getPlayerManagement().getFormattedName(targetName))
                .add("<reason>", reason).add("<duration>", getNiceDuration()));
        // With no configured message the text is "" and no announcement packet is sent, but the
        // event below still fires.
        String message = clickable == null ? "" : clickable.getText();
        if (clickable != null) new PunishmentExecutePacket(message, reason, silent).send();

        if (type == PunishmentType.BAN || type == PunishmentType.BLACKLIST || type == PunishmentType.KICK) {
            // A set, so the target found again through its own address is kicked only once.
            Set<UUID> targets = new HashSet<>();
            targets.add(targetId);
            if (IPRelative && targetAddress != null) {
                // Matches every player document whose last stored address equals the target
                // address.
                for (Document document : plugin.getMongoManager().getDocumentation().find(Filters.eq("address", targetAddress)))
                    targets.add(UUID.fromString(document.getString("uuid")));
            }
            // Built once and shared by every kick packet.
            String kickMessage = getKickMessage();
            targets.forEach(uuid -> new PlayerPunishKickPacket(uuid, kickMessage).send());
        } else {
            // Every type other than ban, blacklist and kick ends up here.
            new PlayerMessagePacket(targetId, "&cYou have been " + (type == PunishmentType.MUTE ? "muted" : "warned")
                    + " &7(" + getNiceDuration() + ")&c. Reason: &f" + reason).send();
        }
        // Fired on this server only, after all packets are sent.
        plugin.getServer().getPluginManager().callEvent(new PunishmentExecuteEvent(this, message, targetId));
    }

    private String getSenderDisplay(CommandSender sender) {
        if (sender instanceof Player) {
            PlayerData data = plugin.getPlayerManagement().getPlayerData(((Player) sender).getUniqueId());
            // A player with no loaded data is shown without a rank colour.
            return (data == null ? "" : data.getHighestRank().getDisplayColor()) + sender.getName();
        }
        // Console gets a fixed label; any other sender shows its plain name.
        return sender instanceof ConsoleCommandSender ? CC.translate("&4&lCONSOLE") : sender.getName();
    }

    public void save() {
        save(false);
    }

    /** Inserts a new punishment, or with update replaces the stored one of the same id. */
    public void save(boolean update) {
        // The document is the JSON of the Gson punishment adapter parsed back into BSON, so its
        // keys are whatever that adapter writes.
        Document document = Document.parse(plugin.getGson().toJson(this, GsonType.PUNISHMENT));
        if (update) {
            // Upsert by id, so an update of a punishment that was never stored inserts it.
            plugin.getMongoManager().getPunishments().replaceOne(Filters.eq("id", id.toString()), document, new ReplaceOptions().upsert(true));
        } else {
            plugin.getMongoManager().getPunishments().insertOne(document);
        }
    }
}
