/*
 * Reads a player's document into fields, falling back to the field defaults for any key that is
 * absent, and builds the same layout back in save, which either writes it at once with an upsert
 * or returns it for caching. A typical order is construct, load, then loadAttachments once the
 * Player is online, so the permission attachment reflects the loaded grants and permissions.
 * Permissions are assembled from the default rank, the active grants and the player's own nodes
 * and pushed into a Bukkit attachment. Nested holders keep chat toggles, panic state, the last
 * inventory and cooldowns; the cooldowns live in their own collection with their own load and
 * save.
 */
package club.jaltavio.core.api.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.data.staffmode.LastInventory;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.gson.type.GsonType;
import club.jaltavio.core.values.Permission;
import club.jaltavio.core.values.Report;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;

/**
 * A player's stored data: grants, own permissions, reports, notes, addresses, tag, toggles and
 * staff state. One document per player in the Documentation collection, keyed by "uuid"; list
 * values are stored as Gson JSON strings (the layout ImportHandler writes).
 */
@Getter @Setter
public class PlayerData {

    /**
     * Taken from the static instance when the object is built, so PlayerData must not be created
     * before Synth has set it.
     */
    private final Synth plugin = Synth.instance;
    private final UUID uniqueId;
    private String playerName;
    private String address;
    private List<String> addresses = new ArrayList<>(), notes = new ArrayList<>();
    /**
     * Both start at creation time, so a player with no stored document counts as first joined and
     * last seen now.
     */
    private long firstJoined = System.currentTimeMillis(), lastSeen = System.currentTimeMillis();
    private List<Grant> grants = new ArrayList<>();
    private List<Permission> permissions = new ArrayList<>();
    private List<Report> reports = new ArrayList<>();
    /** Name of the chosen tag, or null. */
    private String tagName;
    private boolean tipsAlerts = true, staffChatAlerts = true, adminChatAlerts = true, helpopAlerts = true, reportAlerts = true;
    private boolean frozen, inStaffMode, vanished;
    /** Staff auth password; empty until the player registers. */
    private String authPassword = "";
    /** Priority used when this player is punished while not online (see Utilities.getPunishPriority). */
    private int punishPriority;
    /**
     * Only its two toggles are stored, as the top-level keys globalChat and chatMention.
     */
    private final MessageSystem messageSystem = new MessageSystem();
    private final OfflineInventory offlineInventory = new OfflineInventory();

    // Not stored: they last for the session.
    /** True until the player has logged in with the staff auth password. */
    private boolean staffAuth = true;
    private boolean fullJoined;
    private String nick;
    private final PanicSystem panicSystem = new PanicSystem();
    /**
     * Built from the id in the constructor; it loads its own collection in load() and is not part
     * of the player document.
     */
    private final GlobalCooldowns globalCooldowns;
    private List<Alt> alts;
    private PermissionAttachment attachment;
    /** The grants that were active when the attachment was built (see DataUpdateThread). */
    private List<Grant> attachedGrants = new ArrayList<>();

    public PlayerData(UUID uniqueId, String playerName) {
        this.uniqueId = uniqueId;
        this.playerName = playerName;
        // The cooldown holder needs the id, which is why it is created here rather than as a field
        // initialiser.
        this.globalCooldowns = new GlobalCooldowns(uniqueId);
    }

    /** Loads the stored document, if there is one, and the global cooldowns. */
    public PlayerData load() {
        // With no stored document the field defaults stay and only the cooldowns are read.
        Document document = findDocument(uniqueId);
        if (document != null) load(document);
        globalCooldowns.loadCooldowns();
        return this;
    }

    public void load(Document document) {
        // A name given to the constructor wins over the stored one, so the current name is kept
        // when the player renamed.
        if (playerName == null) playerName = document.getString("name");
        address = document.getString("address");
        // Absent or null JSON keeps the current list, so older documents without a key still load.
        addresses = fromJson(document, "addresses", GsonType.STRING_LIST, addresses);
        notes = fromJson(document, "notes", GsonType.STRING_LIST, notes);
        grants = fromJson(document, "grants", GsonType.GRANT, grants);
        permissions = fromJson(document, "permissions", GsonType.PERMISSION, permissions);
        reports = fromJson(document, "reports", GsonType.REPORT, reports);
        // Read through Number because the stored value may come back as Integer or Long depending
        // on how it was written.
        firstJoined = ((Number) document.get("firstJoined", firstJoined)).longValue();
        lastSeen = ((Number) document.get("lastSeen", lastSeen)).longValue();
        tagName = document.getString("tag");
        tipsAlerts = document.getBoolean("tipsAlerts", true);
        staffChatAlerts = document.getBoolean("staffChatAlerts", true);
        adminChatAlerts = document.getBoolean("adminChatAlerts", true);
        helpopAlerts = document.getBoolean("helpopAlerts", true);
        reportAlerts = document.getBoolean("reportAlerts", true);
        messageSystem.globalChat = document.getBoolean("globalChat", true);
        messageSystem.chatMention = document.getBoolean("chatMention", true);
        frozen = document.getBoolean("frozen", false);
        inStaffMode = document.getBoolean("staffMode", false);
        vanished = document.getBoolean("vanished", false);
        // A missing key gives "", which is the unregistered state.
        authPassword = document.get("authPassword", "");
        punishPriority = document.getInteger("punishPriority", 0);
        // A document without "offlineInventory" leaves the inventory as it was, since load returns
        // at once on null.
        offlineInventory.load(document.get("offlineInventory", Document.class));
    }

    /**
     * Returns the fallback both when the key is missing and when Gson parses the text to null (for
     * example the JSON text "null").
     */
    private <T> T fromJson(Document document, String key, Type type, T fallback) {
        String json = document.getString(key);
        T value = json == null ? null : plugin.getGson().fromJson(json, type);
        return value == null ? fallback : value;
    }

    public Document save() {
        return save(false);
    }

    /**
     * Builds this player's document; unless cached is true it is also written to the database
     * now (with cached the caller hands it to CachedData, which writes it when it changed).
     */
    public Document save(boolean cached) {
        // Refreshed from the online player so the stored priority is current for later offline
        // punishments.
        Player player = Bukkit.getPlayer(uniqueId);
        if (player != null) punishPriority = Utilities.getPunishPriority(player);
        // Cached saves leave lastSeen alone, so periodic snapshots do not keep moving it while the
        // player is online.
        if (!cached) lastSeen = System.currentTimeMillis();
        // nameLowerCase is what findDocument(String) searches, which is how name lookups ignore
        // case.
        Document document = new Document("uuid", uniqueId.toString())
                .append("name", playerName).append("nameLowerCase", playerName.toLowerCase())
                .append("address", address)
                .append("addresses", plugin.getGson().toJson(addresses, GsonType.STRING_LIST))
                .append("notes", plugin.getGson().toJson(notes, GsonType.STRING_LIST))
                .append("grants", plugin.getGson().toJson(grants, GsonType.GRANT))
                .append("permissions", plugin.getGson().toJson(permissions, GsonType.PERMISSION))
                .append("reports", plugin.getGson().toJson(reports, GsonType.REPORT))
                .append("firstJoined", firstJoined).append("lastSeen", lastSeen).append("tag", tagName)
                .append("tipsAlerts", tipsAlerts).append("staffChatAlerts", staffChatAlerts)
                .append("adminChatAlerts", adminChatAlerts).append("helpopAlerts", helpopAlerts)
                .append("reportAlerts", reportAlerts).append("globalChat", messageSystem.globalChat)
                .append("chatMention", messageSystem.chatMention).append("frozen", frozen)
                .append("staffMode", inStaffMode).append("vanished", vanished)
                .append("authPassword", authPassword).append("punishPriority", punishPriority)
                .append("offlineInventory", offlineInventory.serialize());
        if (!cached) {
            // Upsert inserts the document the first time a player is saved and replaces it by uuid
            // afterwards.
            plugin.getMongoManager().getDocumentation().replaceOne(Filters.eq("uuid", uniqueId.toString()), document, new ReplaceOptions().upsert(true));
        }
        return document;
    }

    /** The last address is also recorded in the address history; alts are looked up again. */
    public void setAddress(String address) {
        this.address = address;
        // Clearing the cache makes the next getAlts query the new address.
        alts = null;
        // The history holds each address once; a null address changes only the current one.
        if (address != null && !addresses.contains(address)) addresses.add(address);
    }

    /** Grants that currently give their rank on this server. */
    public List<Grant> getActiveGrants() {
        // A fresh list each call, so callers can keep it without seeing later grant changes.
        return grants.stream().filter(Grant::isValid).collect(Collectors.toList());
    }

    /** The heaviest rank among the active grants, or the default rank. */
    public RankData getHighestRank() {
        // Compares by weight; with weights 10 and 50 the weight-50 rank is returned, and with no
        // active grant the default rank.
        return getActiveGrants().stream().map(Grant::getRank).max(Comparator.comparingInt(RankData::getWeight)).orElseGet(PlayerData::getDefaultRank);
    }

    public static RankData getDefaultRank() {
        // The fallback rank is built on the spot each call and is not added to the rank management
        // list.
        return Synth.instance.getRankManagement().getRanks().stream().filter(RankData::isDefaultRank).findFirst()
                .orElseGet(() -> new RankData(Synth.instance, "Default", "default"));
    }

    public String getNameWithColor() {
        return getHighestRank().getDisplayColor() + playerName;
    }

    public Tag getTag() {
        return tagName == null ? null : plugin.getTagManagement().getTag(tagName);
    }

    public void setTag(Tag tag) {
        tagName = tag == null ? null : tag.getName();
    }

    /**
     * Every permission node the player has here: the default rank's, the active grants' ranks'
     * (with their inheritance) and the player's own available permissions. A node starting with
     * "-" denies.
     */
    public List<String> getAllPermissions() {
        // Order is default rank, then grant ranks, then own permissions; duplicates are kept.
        List<String> all = new ArrayList<>(getDefaultRank().getAllPermissions());
        getActiveGrants().forEach(grant -> all.addAll(grant.getRank().getAllPermissions()));
        permissions.stream().filter(Permission::isAvailable).forEach(permission -> all.add(permission.getPermission()));
        return all;
    }

    /**
     * Any exception while building the list gives an empty list instead of propagating.
     */
    public List<String> getAllPermissionSafely() {
        try {
            return getAllPermissions();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Replaces the player's permission attachment with one holding getAllPermissions(). */
    public void loadAttachments(Player player) {
        if (attachment != null) {
            try {
                // Failures while removing the old attachment are ignored, so a new attachment is
                // still built.
                player.removeAttachment(attachment);
            } catch (Exception ignored) { }
        }
        attachment = player.addAttachment(plugin);
        // Snapshot of the grants used here, so a later comparison can tell whether the attachment
        // needs rebuilding.
        attachedGrants = getActiveGrants();
        for (String node : getAllPermissions()) {
            // "-fly" sets "fly" to false; since the attachment keeps one value per node, a later
            // entry for the same node replaces an earlier one, so list order decides.
            if (node.startsWith("-")) attachment.setPermission(node.substring(1), false);
            else attachment.setPermission(node, true);
        }
        // Without recalculating, the new attachment values are not applied to the player's
        // effective permissions.
        player.recalculatePermissions();
    }

    /** Accounts last seen on this player's address, looked up on first use. */
    public List<Alt> getAlts() {
        if (alts == null) alts = Alt.find(uniqueId, address);
        return alts;
    }

    public List<Alt> getAltsSafely() {
        try {
            // A copy, so callers can change it without touching the cache, and any failure in the
            // lookup gives an empty list.
            return new ArrayList<>(getAlts());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static Document findDocument(UUID uniqueId) {
        return Synth.instance.getMongoManager().getDocumentation().find(Filters.eq("uuid", uniqueId.toString())).first();
    }

    /** Looks a player up by name, ignoring case. */
    public static Document findDocument(String name) {
        // Matches only documents that have nameLowerCase, which save always writes.
        return Synth.instance.getMongoManager().getDocumentation().find(Filters.eq("nameLowerCase", name.toLowerCase())).first();
    }

    public static String getStoredAddress(UUID uniqueId) {
        Document document = findDocument(uniqueId);
        return document == null ? null : document.getString("address");
    }

    @Getter @Setter
    public static class MessageSystem {
        private boolean globalChat = true, chatMention = true;
    }

    @Getter @Setter
    public static class PanicSystem {
        private boolean inPanic;
    }

    /**
     * The inventory the player last had, taken at shutdown (and by whoever calls save). Stored
     * as item type, amount and data of each slot.
     */
    @Getter
    public static class OfflineInventory {
        private LastInventory inventory;

        public void save(Player player) {
            inventory = new LastInventory(player.getInventory().getContents(), player.getInventory().getArmorContents(),
                    player.getActivePotionEffects(), player.getExp(), player.getGameMode());
        }

        private Document serialize() {
            // A null result is stored as a null value, which load skips.
            if (inventory == null) return null;
            return new Document("contents", items(inventory.getContents())).append("armor", items(inventory.getArmorContents()))
                    .append("exp", (double) inventory.getExp()).append("gameMode", inventory.getGameMode().name());
        }

        private static List<String> items(ItemStack[] items) {
            // Each slot becomes "TYPE:amount:durability", for example a stack of 16 STONE with
            // durability 0 gives "STONE:16:0"; empty slots stay null so slot positions are kept.
            return Arrays.stream(items).map(item -> item == null ? null : item.getType().name() + ":" + item.getAmount() + ":" + item.getDurability()).collect(Collectors.toList());
        }

        private static ItemStack[] items(List<String> items) {
            return items.stream().map(item -> {
                if (item == null) return null;
                String[] parts = item.split(":");
                // Splits back into type, amount and durability; a name that is not a Material
                // makes valueOf throw.
                return new ItemStack(Material.valueOf(parts[0]), Integer.parseInt(parts[1]), Short.parseShort(parts[2]));
            }).toArray(ItemStack[]::new);
        }

        @SuppressWarnings("unchecked")
        private void load(Document document) {
            if (document == null) return;
            // Potion effects are not stored, so a loaded inventory always has an empty effect
            // list; exp was written as a double and is narrowed back to float.
            inventory = new LastInventory(items((List<String>) document.get("contents")), items((List<String>) document.get("armor")),
                    new ArrayList<>(), document.getDouble("exp").floatValue(), GameMode.valueOf(document.getString("gameMode")));
        }
    }

    /**
     * Cooldowns that hold on every server (the GCooldowns collection): name to start and length.
     */
    public static class GlobalCooldowns {
        private final UUID uniqueId;
        /**
         * Each value is {start, duration} in milliseconds.
         */
        private final Map<String, long[]> cooldowns = new HashMap<>();

        public GlobalCooldowns(UUID uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void createCooldown(String name, long start, long duration) {
            cooldowns.put(name, new long[]{start, duration});
        }

        /** Milliseconds left, 0 when there is none. */
        public long getRemaining(String name) {
            long[] cooldown = cooldowns.get(name);
            // Start 1000 and duration 5000 at time 4000 gives 2000 left; at time 7000 the raw
            // value is negative and max clamps it to 0.
            return cooldown == null ? 0 : Math.max(0, cooldown[0] + cooldown[1] - System.currentTimeMillis());
        }

        public void loadCooldowns() {
            Document document = Synth.instance.getMongoManager().getGlobalCooldowns().find(Filters.eq("uuid", uniqueId.toString())).first();
            // No stored document leaves the map as it is.
            if (document == null) return;
            Document stored = document.get("cooldowns", new Document());
            stored.keySet().forEach(name -> {
                Document cooldown = stored.get(name, Document.class);
                // Read through Number so int or long stored values both work.
                createCooldown(name, ((Number) cooldown.get("start")).longValue(), ((Number) cooldown.get("duration")).longValue());
            });
        }

        public void saveCooldowns() {
            Document stored = new Document();
            cooldowns.forEach((name, cooldown) -> stored.append(name, new Document("start", cooldown[0]).append("duration", cooldown[1])));
            // The whole document is replaced, so cooldowns removed from the map are gone from
            // storage too.
            Synth.instance.getMongoManager().getGlobalCooldowns().replaceOne(Filters.eq("uuid", uniqueId.toString()),
                    new Document("uuid", uniqueId.toString()).append("cooldowns", stored), new ReplaceOptions().upsert(true));
        }
    }
}
