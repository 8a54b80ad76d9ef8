package club.jaltavio.core.managers.migration;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.data.grant.GrantSerilization;
import club.jaltavio.core.data.other.systems.ReportSerilization;
import club.jaltavio.core.enums.RankType;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.DateUtils;
import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.utilities.gson.type.GsonType;
import club.jaltavio.core.values.Permission;
import club.jaltavio.core.values.RankPermission;
import club.jaltavio.core.values.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Rebuilds ranks, tags, punishments and player data from YAML under "exported-data". Each section
 * runs only if its file exists, so absent files are skipped without error.
 */
public class ImportHandler extends Handler {

    /**
     * Cleared when startImporting reaches its end, or by ImportMenu when it throws partway.
     */
    private boolean inProgress = false;
    private File dataDirectory;
    private File playerDataDirectory;

    public ImportHandler(Synth plugin) {
        super(plugin);

        try {
            this.dataDirectory = new File(plugin.getDataFolder(), "exported-data");
            // mkdir is not recursive and a failure is only printed. The player-data folder below
            // depends on this one existing.
            if (!dataDirectory.exists()) dataDirectory.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.playerDataDirectory = new File(dataDirectory, "player-data");
            if (!playerDataDirectory.exists()) playerDataDirectory.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs all sections in order on the calling thread. Any unparsable value ends the run at that
     * point, with earlier sections already saved.
     */
    public void startImporting() {
        inProgress = true;

        // Track time
        long start = System.currentTimeMillis();

        // Log progress
        Utilities.log("&eImporting ranks..");

        // Import ranks
        File ranks = new File(dataDirectory, "ranks.yml");

        // Existing ranks are cleared only when this file exists, so imported ranks replace the
        // current ones rather than merging with them.
        if (ranks.exists()) {
            // Clear our ranks
            plugin.getRankManagement().getRanks().clear();

            // Load the exported file
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(ranks);

            // Loop through all the ranks
            configuration.getKeys(false).forEach(key -> {

                // Create the base RankData
                RankData rankData = new RankData(plugin, configuration.getString(key + ".name"), Utilities.randomString());

                // Check if our permissions are a list or json object
                if (configuration.getString(key + ".permissions", null) == null) {
                    // getString returns null for a YAML list, so a list is read as plain nodes.
                    // Each node is granted true with an empty list.
                    configuration.getStringList(key + ".permissions").forEach(permission -> rankData.getPermissions().add(new RankPermission(permission, new ArrayList<>(), true)));
                } else {
                    // A scalar value is treated as Gson JSON for rank permissions, and the parsed
                    // list replaces the permissions.
                    if (Utilities.isJson(plugin, configuration.getString(key + ".permissions"), GsonType.RANK_PERMISSION)) {
                        // Set our deserialized permissions
                        rankData.setPermissions(plugin.getGson().fromJson(configuration.getString(key + ".permissions"), GsonType.RANK_PERMISSION));
                    } else {
                        configuration.getStringList(key + ".permissions").forEach(permission -> rankData.getPermissions().add(new RankPermission(permission, new ArrayList<>(), true)));
                    }
                }

                // Missing keys fall back to Bukkit defaults: false, 0, null or an empty list.
                rankData.setBungeePermissions(configuration.getStringList(key + ".bungee-permissions"));
                rankData.setPrefix(configuration.getString(key + ".prefix"));
                rankData.setSuffix(configuration.getString(key + ".suffix"));
                rankData.setDefaultRank(configuration.getBoolean(key + ".default-rank"));
                rankData.setInheritance(configuration.getStringList(key + ".inheritance"));
                rankData.setWeight(configuration.getInt(key + ".weight"));
                rankData.setBold(configuration.getBoolean(key + ".bold"));
                rankData.setItalic(configuration.getBoolean(key + ".italic"));
                rankData.setPurchasable(configuration.getBoolean(key + ".purchasable"));
                rankData.setCoinsCost(configuration.getInt(key + ".coinsCost"));
                rankData.setBungee(configuration.getBoolean(key + ".bungee"));
                // Only a missing type becomes DEFAULT. An unknown name throws and ends the import
                // after ranks were already cleared (ImportMenu reads them back).
                rankData.setRankType(RankType.valueOf(configuration.getString(key + ".type", "DEFAULT")));

                // Try to get our color
                ChatColor color;
                // A missing colour passes null to valueOf, which also throws, so both missing and
                // unknown colours end up gray.
                try {
                    color = ChatColor.valueOf(configuration.getString(key + ".rank-color"));
                } catch (Exception e) {
                    Bukkit.getConsoleSender().sendMessage(CC.translate("&cFailed to set &e" + configuration.getString(key + ".rank-color") + " &cas color, using gray for now."));
                    color = ChatColor.GRAY;
                }

                // Set our color
                rankData.setColor(color);

                // Try to get our chat color
                ChatColor chatColor;
                // Unlike the rank colour, a bad chat colour falls back to white without any
                // console message.
                try {
                    chatColor = ChatColor.valueOf(configuration.getString(key + ".chat-color"));
                } catch (Exception ignored) {
                    chatColor = ChatColor.WHITE;
                }

                // Set our chat color
                rankData.setChatColor(chatColor);

                // Add the rank to our ranks list
                plugin.getRankManagement().getRanks().add(rankData);
            });

            // Save our ranks
            plugin.getRankManagement().saveRanks();

            // Log success
            Utilities.log("&aRanks have been imported!");
        }

        Utilities.log("&eImporting tags..");

        // Import tags
        File tags = new File(dataDirectory, "tags.yml");

        // Tags are replaced the same way as ranks, cleared first and only when the file exists.
        if (tags.exists()) {
            // Clear our tags
            plugin.getTagManagement().getTags().clear();

            // Load the exported file
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(tags);

            // Loop through all the tags
            configuration.getKeys(false).forEach(key -> {

                // Try to get our color
                ChatColor color;
                try {
                    // An unknown or missing colour becomes white, with a console notice.
                    color = ChatColor.valueOf(configuration.getString(key + ".color"));
                } catch (Exception e) {
                    Bukkit.getConsoleSender().sendMessage(CC.translate("&cFailed to set &e" + configuration.getString(key + ".color") + " &cas color, using white for now."));
                    color = ChatColor.WHITE;
                }

                // Create the base Tag
                Tag tag = new Tag(plugin, configuration.getString(key + ".name"));
                tag.setPrefix(configuration.getString(key + ".prefix"));
                tag.setWeight(configuration.getInt(key + ".weight"));
                tag.setColor(color);

                // Add the tag to our tags list
                plugin.getTagManagement().getTags().add(tag);
            });

            // Save our tags
            plugin.getTagManagement().saveTags();

            // Log success
            Utilities.log("&aTags have been imported!");
        }

        Utilities.log("&eImporting punishments..");

        // Import punishments
        File punishments = new File(dataDirectory, "punishments.yml");

        // Punishments are not cleared before import. Every run adds new records, so importing
        // twice duplicates them.
        if (punishments.exists()) {
            // Load the exported file
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(punishments);

            // Loop through all the punishment types
            Arrays.asList("ban", "mute", "kick", "warn", "blacklist").forEach(type -> {

                // Grab our section
                ConfigurationSection section = configuration.getConfigurationSection(type);

                // Check if the section exists
                if (section != null) {

                    // Loop through our keys
                    section.getKeys(false).forEach(key -> {

                        // Refactor our json object
                        Document document = Document.parse(configuration.getString(type + "." + key));
                        // Each record gets a fresh random id, so an id never matches an earlier
                        // import.
                        document.put("id", UUID.randomUUID().toString());
                        // Every record must carry "name"; a missing one throws here.
                        document.put("nameLowerCase", document.getString("name").toLowerCase());
                        // The section name, uppercased, must be a PunishmentType constant, e.g.
                        // "blacklist" becomes BLACKLIST, or valueOf throws.
                        document.put("type", PunishmentType.valueOf(type.toUpperCase()).toString());

                        // Create and save the punishment
                        Punishment punishment = new Punishment(document);
                        punishment.save();

                    });

                    // Log success
                    Utilities.log("&9Imported punishment type &7(&c" + type + "&7)");
                }
            });

            // Log success
            Utilities.log("&aPunishments have been successfully imported!");
        }

        // Each player's grants, permissions, reports and notes are converted from their
        // string-list form into Gson JSON under the same keys. Plain permissions become Permission
        // entries granted true. If punishData.yml exists, it is reloaded and fully scanned once
        // per player. Its "uuid" is matched case-insensitively, and a later matching entry
        // overwrites earlier addresses. Every player document must hold a parsable "uuid", or
        // UUID.fromString throws.
        Utilities.log("&eImporting player data and punish data..");

        // Grab our playerData.yml file
        File playerData = new File(playerDataDirectory, "playerData.yml");

        // Grab our punishData.yml file
        File punishData = new File(playerDataDirectory, "punishData.yml");

        // Check if we exist
        if (playerData.exists()) {
            // Load the exported file
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(playerData);

            // Loop through all the keys
            configuration.getKeys(false).forEach(key -> {

                // Try to parse our JSON object
                Document document = Document.parse(configuration.getString(key));

                // Grab our grants parsed
                List<Grant> grants = GrantSerilization.deserilizeGrants(document.getString("grants"));

                // Grab our permissions parsed
                List<String> permissions = StringUtils.getListFromString(document.getString("permissions"));

                // Grab our reports parsed
                List<Report> reports = ReportSerilization.deserilizeReports(document.getString("reports"));

                // Grab our notes parsed
                List<String> notes = StringUtils.getListFromString(document.getString("notes"));

                // Remove all the grants
                document.remove("grants");

                // Remove all the permissions
                document.remove("permissions");

                // Remove all the reports
                document.remove("reports");

                // Remove all the notes
                document.remove("notes");

                // Create a new temp list that we are going to populate
                List<Permission> perms = new ArrayList<>();

                // Loop through all permissions
                permissions.forEach(perm -> perms.add(new Permission(perm, null, true)));

                // Re-apply our (differently saved) grants back to the document
                document.put("grants", plugin.getGson().toJson(grants, GsonType.GRANT));

                // Re-apply our (differently saved) permissions back to the document
                document.put("permissions", plugin.getGson().toJson(perms, GsonType.PERMISSION));

                // Re-apply our (differently saved) reports back to the document
                document.put("reports", plugin.getGson().toJson(reports, GsonType.REPORT));

                // Re-apply our (differently saved) notes back to the document
                document.put("notes", plugin.getGson().toJson(notes, GsonType.STRING_LIST));

                // Check if we are using the old (address saving)
                if (punishData.exists()) {
                    // Grab our configuration
                    YamlConfiguration punishDataConfiguration = YamlConfiguration.loadConfiguration(punishData);

                    // Loop through all our punish keys
                    punishDataConfiguration.getKeys(false).forEach(punishKey -> {

                        // Parse our document
                        Document punishDocument = Document.parse(punishDataConfiguration.getString(punishKey));

                        // Check if out punish document uuid matches our document uuid
                        if (punishDocument.getString("uuid").equalsIgnoreCase(document.getString("uuid"))) {
                            // Grab our addresses parsed
                            List<String> addresses = StringUtils.getListFromString(punishDocument.getString("addresses"));

                            // Add the addresses to the document as json
                            document.put("addresses", plugin.getGson().toJson(addresses, GsonType.STRING_LIST));
                        }
                    });
                }

                // Check to make sure our document contains addresses
                if (!document.containsKey("addresses")) {
                    // Guarantees "addresses" is always present as a JSON string list, empty when
                    // no punish entry matched.
                    document.put("addresses", plugin.getGson().toJson(new ArrayList<>(), GsonType.STRING_LIST));
                }

                // Create our playerData object
                PlayerData data = new PlayerData(UUID.fromString(document.getString("uuid")), document.getString("name"));

                // Load our data
                data.load(document);

                // Save our data
                data.save();
            });

            // Log success
            Utilities.log("&aPlayer data has been imported.");
        }

        // Everything has been imported
        Utilities.log("&a===========================");
        Utilities.log("&eEverything has been imported");
        // The time is read twice, so the millisecond figure and the formatted one can differ
        // slightly.
        Utilities.log("&eTook&7: &a" + (System.currentTimeMillis() - start) + "ms. &7(&c" + DateUtils.formatTimeMillis(System.currentTimeMillis() - start) + "&7)");
        Utilities.log("&cPlayers are now able to join.");
        Utilities.log("&a===========================");

        // We are no longer in progress
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public File getDataDirectory() {
        return dataDirectory;
    }

    public File getPlayerDataDirectory() {
        return playerDataDirectory;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Changing this after construction neither creates the folder nor moves playerDataDirectory,
     * which still points under the old folder.
     */
    public void setDataDirectory(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public void setPlayerDataDirectory(File playerDataDirectory) {
        this.playerDataDirectory = playerDataDirectory;
    }
}
