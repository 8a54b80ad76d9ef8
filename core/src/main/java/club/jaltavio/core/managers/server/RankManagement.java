/*
 * Holds the ranks in one shared list that loadRanks replaces as a whole, saveRanks writes back
 * after wiping the collection, and getRank searches by name. loadRanks builds its result in a
 * local list and only then swaps it in, so a failure while reading leaves the previous ranks in
 * place.
 */
package club.jaltavio.core.managers.server;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.enums.RankType;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.file.ConfigFile;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.values.RankPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

import org.bson.Document;
import org.bukkit.ChatColor;

/**
 * The ranks, kept in the Ranks collection. They are read on the first tick, once the database is
 * connected; when it holds none, the ranks of ranks.yml are created and stored.
 */
@Getter
public class RankManagement extends Handler {

    private final List<RankData> ranks = new CopyOnWriteArrayList<>();

    public RankManagement(Synth plugin) {
        super(plugin);
        Tasks.run(plugin, this::loadRanks);
    }

    public void loadRanks() {
        List<RankData> loaded = new ArrayList<>();
        for (Document document : plugin.getMongoManager().getRanks().find()) loaded.add(RankData.fromDocument(plugin, document));
        if (loaded.isEmpty()) {
            ConfigFile file = plugin.getRanks();
            for (String key : file.getKeys(false)) {
                // The display name comes from the entry's "name" value, falling back to the
                // section key itself, and each rank gets a fresh Utilities.randomString() value.
                RankData rank = new RankData(plugin, file.getString(key + ".name", key), Utilities.randomString());
                rank.setPrefix(file.getString(key + ".prefix", ""));
                rank.setSuffix(file.getString(key + ".suffix", ""));
                rank.setDefaultRank(file.getBoolean(key + ".default-rank"));
                rank.setWeight(file.getInt(key + ".weight"));
                // ChatColor.valueOf and RankType.valueOf are case-sensitive and throw on unknown
                // names, so a value such as "gray" stops the loop; ranks saved before that point
                // stay in the collection, but the list is not updated.
                rank.setColor(ChatColor.valueOf(file.getString(key + ".rank-color", "GRAY")));
                rank.setChatColor(ChatColor.valueOf(file.getString(key + ".chat-color", "WHITE")));
                rank.setRankType(RankType.valueOf(file.getString(key + ".type", "DEFAULT")));
                // Each node listed under "permissions" becomes a RankPermission with a new empty
                // list and true.
                file.getStringList(key + ".permissions").forEach(node -> rank.getPermissions().add(new RankPermission(node, new ArrayList<>(), true)));
                rank.setInheritance(file.getStringList(key + ".inheritance"));
                // Saving each created rank at once means the next load finds them in the
                // collection and does not read ranks.yml again.
                rank.save();
                loaded.add(rank);
            }
        }
        ranks.clear();
        ranks.addAll(loaded);
    }

    /** Stores the loaded ranks in place of all the stored ones. */
    public void saveRanks() {
        // An empty filter matches every document, so ranks removed from the list are also gone
        // from the store after this.
        plugin.getMongoManager().getRanks().deleteMany(new Document());
        ranks.forEach(RankData::save);
    }

    public RankData getRank(String name) {
        // First match by name ignoring case, or null when no rank has that name.
        return ranks.stream().filter(rank -> rank.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
