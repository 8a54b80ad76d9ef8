/*
 * Opens a MongoDB client from the plug-in's database config and exposes the database and six fixed
 * collections through Lombok getters. connect must run before any getter is used, because every
 * field except plugin stays null until connect succeeds. If any exception is thrown while the
 * client is built or the handles are fetched, connect prints it, logs a banner, marks the plug-in
 * as not passed, disables the plug-in and returns false.
 */
package club.jaltavio.core.database.mongo;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.file.ConfigFile;

import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bson.Document;
import org.bukkit.Bukkit;

/**
 * Manges creating/getting the MongoDB basic classes. {@link MongoDatabase}
 */
@Getter @RequiredArgsConstructor
public class MongoManager
{
    private final Synth plugin;
    private MongoClient mongoClient;
    private MongoDatabase mongoDatabase;
    private MongoCollection<Document> documentation;
    private MongoCollection<Document> ranks;
    private MongoCollection<Document> globalCooldowns;
    private MongoCollection<Document> punishments;
    private MongoCollection<Document> tags;
    private MongoCollection<Document> notes;
    private ConfigFile configFile;

    /**
     * Represents the action that should run when linking to mongo
     *
     * Setups
     * Mongo Database
     * Mongo Client
     *
     * @return if the mongo has been linked.
     */
    public boolean connect()
    {
        // The config is read again on each call, so connect uses whatever plugin.getDataBase
        // returns at that moment.
        configFile = plugin.getDataBase();

        // Turning the driver's logger off keeps its output out of the console; failures are still
        // reported by the catch block below.
        Logger.getLogger("org.mongodb.driver").setLevel(Level.OFF);

        try
        {
            // With authentication enabled, the credential is checked against the
            // AUTHENTICATION.DATABASE entry, which is a separate key from the MONGODB.DATABASE
            // entry opened below.
            if (configFile.getBoolean("MONGODB.AUTHENTICATION.ENABLED"))
            {
                MongoCredential credential = MongoCredential.createCredential(configFile.getString("MONGODB.AUTHENTICATION.USERNAME"),
                        configFile.getString("MONGODB.AUTHENTICATION.DATABASE"),
                        configFile.getString("MONGODB.AUTHENTICATION.PASSWORD").toCharArray());

                mongoClient = new MongoClient(new ServerAddress(configFile.getString("MONGODB.ADDRESS"),
                        configFile.getInt("MONGODB.PORT")), Collections.singletonList(credential));
            }
            else
            {
                // Without authentication, the client is built from the address and port alone.
                mongoClient = new MongoClient(configFile.getString("MONGODB.ADDRESS"),
                        configFile.getInt("MONGODB.PORT"));
            }

            // The collection names are fixed here and do not always match the field names; for
            // example, globalCooldowns maps to GCooldowns.
            mongoDatabase = mongoClient.getDatabase(this.configFile.getString("MONGODB.DATABASE"));
            documentation = mongoDatabase.getCollection("Documentation");
            ranks = mongoDatabase.getCollection("Ranks");
            tags = mongoDatabase.getCollection("Tags");
            globalCooldowns = mongoDatabase.getCollection("GCooldowns");
            punishments = mongoDatabase.getCollection("Punishments");
            notes = mongoDatabase.getCollection("Notes");
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Utilities.log("------------------------------------------------");
            Utilities.log("            &4&lMongo Internal Error");
            Utilities.log("        &cMongo is not setup correctly!");
            Utilities.log("&cPlease check your mongo and try again.");
            Utilities.log("              &4&lDisabling Synth");
            Utilities.log("------------------------------------------------");
            // The failure is recorded on the plug-in before disablePlugin runs.
            plugin.setPassed(false);
            Bukkit.getPluginManager().disablePlugin(plugin);
            return false;
        }
    }
}
