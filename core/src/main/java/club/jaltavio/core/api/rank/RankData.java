package club.jaltavio.core.api.rank;

import club.jaltavio.core.Synth;
import club.jaltavio.core.enums.RankType;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.gson.type.GsonType;
import club.jaltavio.core.values.RankPermission;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.ChatColor;

/**
 * A rank: its look (prefix, suffix, colours), weight, permissions and the ranks it inherits.
 * Stored in the Ranks collection under its id; permissions are kept as Gson JSON.
 */
@Getter @Setter
public class RankData {

    private final Synth plugin;
    /**
     * The id, not the name, is the key that save and delete filter on, so changing the name keeps
     * the same stored document.
     */
    private final String id;
    private String name;
    private String prefix = "", suffix = "";
    private ChatColor color = ChatColor.GRAY, chatColor = ChatColor.WHITE;
    private int weight, coinsCost;
    private boolean defaultRank, bold, italic, purchasable, bungee;
    private RankType rankType = RankType.DEFAULT;
    /**
     * Stored as one Gson JSON string rather than a BSON array, and only entries whose isAvailable
     * is true count in hasPermission and collect.
     */
    private List<RankPermission> permissions = new ArrayList<>();
    private List<String> bungeePermissions = new ArrayList<>();
    /**
     * Rank names, resolved only when collect runs; a name with no loaded rank is skipped.
     */
    private List<String> inheritance = new ArrayList<>();
    /** Servers the rank is offered on for grants; empty means every server. */
    private List<String> servers = new ArrayList<>();

    public RankData(Synth plugin, String name, String id) {
        this.plugin = plugin;
        this.name = name;
        this.id = id;
    }

    /** Colour with the bold/italic codes, as put before a name. */
    public String getDisplayColor() {
        // Bold comes before italic, so a bold italic gold rank passes the gold colour's text plus
        // "&l&o" to CC.translate.
        return CC.translate(color + (bold ? "&l" : "") + (italic ? "&o" : ""));
    }

    public String getDisplayName() {
        return getDisplayColor() + name;
    }

    public boolean hasServer(String server) {
        // Comparison ignores case, so a rank listing "Hub" matches the server name "hub".
        return servers.isEmpty() || servers.stream().anyMatch(server::equalsIgnoreCase);
    }

    /** Whether this rank itself (not its parents) gives the permission on this server. */
    public boolean hasPermission(String permission) {
        return permissions.stream().anyMatch(perm -> perm.getPermission().equalsIgnoreCase(permission) && perm.isAvailable());
    }

    /** The permission nodes of this rank and, recursively, of the ranks it inherits, on this server. */
    public List<String> getAllPermissions() {
        List<String> all = new ArrayList<>();
        // The fresh seen list is shared by every level of the recursion, which is what lets
        // collect stop on cycles.
        collect(all, new ArrayList<>());
        return all;
    }

    private void collect(List<String> all, List<RankData> seen) {
        // Ends cycles and repeated parents: if A inherits B and B inherits A, A is added to seen,
        // then B, and the return to A stops here; a node given by two different ranks still
        // appears twice in the result.
        if (seen.contains(this)) return;
        seen.add(this);
        // This rank's nodes go in before its parents' nodes, so the result is depth-first in
        // inheritance order.
        permissions.stream().filter(RankPermission::isAvailable).forEach(perm -> all.add(perm.getPermission()));
        // getRank returns null for an unknown name, and those entries are dropped.
        inheritance.stream().map(plugin.getRankManagement()::getRank).filter(rank -> rank != null).forEach(rank -> rank.collect(all, seen));
    }

    public Document toDocument() {
        // Colours and rankType are stored by enum name and permissions as a JSON string; the other
        // lists are stored as arrays.
        return new Document("id", id).append("name", name).append("prefix", prefix).append("suffix", suffix)
                .append("color", color.name()).append("chatColor", chatColor.name()).append("weight", weight)
                .append("defaultRank", defaultRank).append("bold", bold).append("italic", italic)
                .append("purchasable", purchasable).append("coinsCost", coinsCost).append("bungee", bungee)
                .append("rankType", rankType.name())
                .append("permissions", plugin.getGson().toJson(permissions, GsonType.RANK_PERMISSION))
                .append("bungeePermissions", bungeePermissions).append("inheritance", inheritance).append("servers", servers);
    }

    /** Builds a rank from a stored document; missing values keep their defaults. */
    public static RankData fromDocument(Synth plugin, Document document) {
        // A document with no name or id gives a rank whose name or id is null.
        RankData rank = new RankData(plugin, document.getString("name"), document.getString("id"));
        rank.prefix = document.get("prefix", "");
        rank.suffix = document.get("suffix", "");
        // A missing colour makes valueOf(null) throw, and an unknown one makes valueOf throw; the
        // helper catches both and returns the fallback.
        rank.color = color(document.getString("color"), ChatColor.GRAY);
        rank.chatColor = color(document.getString("chatColor"), ChatColor.WHITE);
        rank.weight = document.getInteger("weight", 0);
        rank.coinsCost = document.getInteger("coinsCost", 0);
        rank.defaultRank = document.getBoolean("defaultRank", false);
        rank.bold = document.getBoolean("bold", false);
        rank.italic = document.getBoolean("italic", false);
        rank.purchasable = document.getBoolean("purchasable", false);
        rank.bungee = document.getBoolean("bungee", false);
        // Unlike colours, a stored rankType that names no constant throws out of fromDocument.
        rank.rankType = document.containsKey("rankType") ? RankType.valueOf(document.getString("rankType")) : RankType.DEFAULT;
        // Without a stored string, the empty default list stays.
        if (document.getString("permissions") != null) rank.permissions = plugin.getGson().fromJson(document.getString("permissions"), GsonType.RANK_PERMISSION);
        rank.bungeePermissions = document.getList("bungeePermissions", String.class, new ArrayList<>());
        rank.inheritance = document.getList("inheritance", String.class, new ArrayList<>());
        rank.servers = document.getList("servers", String.class, new ArrayList<>());
        return rank;
    }

    private static ChatColor color(String name, ChatColor fallback) {
        try {
            return ChatColor.valueOf(name);
        } catch (Exception e) {
            return fallback;
        }
    }

    public void save() {
        plugin.getMongoManager().getRanks().replaceOne(Filters.eq("id", id), toDocument(), new ReplaceOptions().upsert(true));
    }

    public void delete() {
        // Removes only the stored document; the rank held by rank management is not touched here.
        plugin.getMongoManager().getRanks().deleteOne(Filters.eq("id", id));
    }
}
