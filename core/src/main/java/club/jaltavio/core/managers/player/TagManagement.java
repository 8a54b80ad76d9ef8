package club.jaltavio.core.managers.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

import org.bson.Document;

/**
 * The tags, kept in the Tags collection (tags.yml is only written and read by /tag export and
 * import). They are read on the first tick, once the database is connected.
 */
@Getter
public class TagManagement extends Handler {

    private final List<Tag> tags = new CopyOnWriteArrayList<>();

    public TagManagement(Synth plugin) {
        super(plugin);
        Tasks.run(plugin, this::loadTags);
    }

    public void loadTags() {
        List<Tag> loaded = new ArrayList<>();
        for (Document document : plugin.getMongoManager().getTags().find()) {
            Tag tag = new Tag(plugin, document.getString("name"));
            tag.load(document);
            loaded.add(tag);
        }
        tags.clear();
        tags.addAll(loaded);
    }

    /** Stores the loaded tags in place of all the stored ones. */
    public void saveTags() {
        plugin.getMongoManager().getTags().deleteMany(new Document());
        tags.forEach(Tag::save);
    }

    public Tag getTag(String name) {
        return tags.stream().filter(tag -> tag.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
