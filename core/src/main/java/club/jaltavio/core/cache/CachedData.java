package club.jaltavio.core.cache;

import club.jaltavio.core.Synth;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.bson.Document;

/**
 * Keeps the last player document written by DataUpdateThread, so an online player's data is
 * written to the database only when it changed since.
 */
@RequiredArgsConstructor
public class CachedData {

    private static final Map<UUID, Document> LAST = new ConcurrentHashMap<>();

    private final Synth plugin;
    private final UUID uniqueId;

    public void update(Document document) {
        if (document.equals(LAST.get(uniqueId))) return;
        plugin.getMongoManager().getDocumentation().replaceOne(Filters.eq("uuid", uniqueId.toString()), document, new ReplaceOptions().upsert(true));
        LAST.put(uniqueId, document);
    }
}
