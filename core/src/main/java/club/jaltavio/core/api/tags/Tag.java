package club.jaltavio.core.api.tags;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.chat.CC;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A chat tag shown after a player's name. Stored in the Tags collection by name; players need
 * getPermission() to use it.
 */
@Getter @Setter
public class Tag {

    private final Synth plugin;
    private String name;
    private String prefix = "";
    private ChatColor color = ChatColor.WHITE;
    private int weight;

    public Tag(Synth plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    /** The coloured prefix as shown in chat. */
    public String getFormat() {
        return CC.translate(color + (prefix == null ? "" : prefix));
    }

    public String getPermission() {
        return "synth.tag." + name.toLowerCase();
    }

    public boolean hasAccess(Player player) {
        return player.hasPermission(getPermission());
    }

    /** Reads this tag's stored values, if it is stored. */
    public void load() {
        Document document = plugin.getMongoManager().getTags().find(Filters.eq("name", name)).first();
        if (document != null) load(document);
    }

    public void load(Document document) {
        name = document.getString("name");
        prefix = document.getString("prefix");
        weight = document.getInteger("weight", 0);
        try {
            color = ChatColor.valueOf(document.getString("color"));
        } catch (Exception e) {
            color = ChatColor.WHITE;
        }
    }

    public void save() {
        Document document = new Document("name", name).append("prefix", prefix).append("color", color.name()).append("weight", weight);
        plugin.getMongoManager().getTags().replaceOne(Filters.eq("name", name), document, new ReplaceOptions().upsert(true));
    }

    /** Removes the tag from the database and from the loaded tags. */
    public void delete() {
        plugin.getMongoManager().getTags().deleteOne(Filters.eq("name", name));
        plugin.getTagManagement().getTags().remove(this);
    }
}
