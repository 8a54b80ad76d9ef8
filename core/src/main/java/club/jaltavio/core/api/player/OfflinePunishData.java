package club.jaltavio.core.api.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.Utilities;

import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A player's punishments, read from the database whether the player is online or not. The active
 * checks also count IP punishments of other accounts on the same address.
 */
@Getter @Setter
public class OfflinePunishData {

    private UUID uniqueId;
    private String name;
    /** Last known address; set it before load() to check a new address. */
    private String address;
    private int punishPriority;
    private List<Punishment> punishments = new ArrayList<>();
    /** Active IP punishments of other accounts on the address. */
    private List<Punishment> addressPunishments = new ArrayList<>();
    private List<Alt> alts;

    public OfflinePunishData(String name) {
        this.name = name;
    }

    public OfflinePunishData(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    /** Reads the player's document (by id, else by name) and punishments; returns this. */
    public OfflinePunishData load() {
        apply(uniqueId != null ? PlayerData.findDocument(uniqueId) : PlayerData.findDocument(name));
        if (uniqueId == null) uniqueId = Bukkit.getOfflinePlayer(name).getUniqueId();

        Player player = Bukkit.getPlayer(uniqueId);
        if (player != null) {
            punishPriority = Utilities.getPunishPriority(player);
        } else {
            GlobalPlayer globalPlayer = Synth.instance.getServerManagement().getGlobalPlayer(name);
            if (globalPlayer != null) punishPriority = globalPlayer.getPunishPriority();
        }

        punishments.clear();
        for (Document document : Synth.instance.getMongoManager().getPunishments().find(Filters.eq("uuid", uniqueId.toString())))
            punishments.add(new Punishment(document));
        addressPunishments.clear();
        if (address != null) {
            for (Document document : Synth.instance.getMongoManager().getPunishments().find(Filters.and(Filters.eq("BannedIP", address), Filters.eq("IPRelative", true)))) {
                Punishment punishment = new Punishment(document);
                if (!punishment.getTargetId().equals(uniqueId) && punishment.isActive()) addressPunishments.add(punishment);
            }
        }
        return this;
    }

    /** Reads the player's document (as PlayerManagement.getDocument gives it) and looks up the alts. */
    public OfflinePunishData loadAlts(Document document) {
        apply(document);
        if (uniqueId == null) uniqueId = Bukkit.getOfflinePlayer(name).getUniqueId();
        alts = Alt.find(uniqueId, address);
        return this;
    }

    private void apply(Document document) {
        if (document == null) return;
        uniqueId = UUID.fromString(document.getString("uuid"));
        name = document.getString("name");
        if (address == null) address = document.getString("address");
        punishPriority = document.getInteger("punishPriority", 0);
    }

    /** Accounts last seen on the same address, looked up on first use. */
    public List<Alt> getAlts() {
        if (alts == null) alts = Alt.find(uniqueId, address);
        return alts;
    }

    /** The active punishment of that type: the player's own, else an IP one on their address. */
    public Punishment getActive(PunishmentType type) {
        for (Punishment punishment : punishments)
            if (punishment.getType() == type && punishment.isActive()) return punishment;
        for (Punishment punishment : addressPunishments)
            if (punishment.getType() == type) return punishment;
        return null;
    }

    public Punishment getActiveBan() {
        return getActive(PunishmentType.BAN);
    }

    public Punishment getActiveBlacklist() {
        return getActive(PunishmentType.BLACKLIST);
    }

    public Punishment getActiveMute() {
        return getActive(PunishmentType.MUTE);
    }

    public Punishment getActiveWarn() {
        return getActive(PunishmentType.WARN);
    }

    public boolean isBanned() {
        return getActiveBan() != null;
    }

    public boolean isIPBanned() {
        return addressPunishments.stream().anyMatch(punishment -> punishment.getType() == PunishmentType.BAN)
                || punishments.stream().anyMatch(punishment -> punishment.getType() == PunishmentType.BAN && punishment.isActive() && punishment.isIPRelative());
    }

    public boolean isBlacklisted() {
        return getActiveBlacklist() != null;
    }

    public boolean isMuted() {
        return getActiveMute() != null;
    }

    public boolean isWarned() {
        return getActiveWarn() != null;
    }
}
