/*
 * Main plugin class of the core: it loads the YAML config files, builds shared services, and
 * exposes them to the rest of the plugin through the static instance and getters. onEnable sets
 * the instance, loads the files, builds the Gson and the first command handler, and creates player
 * management before handing off to continueEnable. continueEnable sets up disguise, ranks and
 * skins, connects to MongoDB (stopping early if that fails), then Redis, the data thread, the
 * repeating tasks and the status announcements. Many managers, such as essentials, server, chat
 * and staff mode, are only assigned through setters, so their getters return null until something
 * calls those setters. onDisable reverses this: it stops the bot and data thread, saves each
 * online player, and closes Redis and Mongo.
 */
package club.jaltavio.core;

import club.jaltavio.core.api.ServerData;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.mongo.MongoManager;
import club.jaltavio.core.database.redis.RedisHandler;
import club.jaltavio.core.database.redis.packet.implement.other.ServerStatusUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerStatusUpdatePacketProxy;
import club.jaltavio.core.discord.Bot;
import club.jaltavio.core.disguise.DisguiseManager;
import club.jaltavio.core.disguise.rank.RankManager;
import club.jaltavio.core.disguise.skin.SkinManager;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.listeners.PlayerListener;
import club.jaltavio.core.managers.migration.ImportHandler;
import club.jaltavio.core.managers.player.PlayerManagement;
import club.jaltavio.core.managers.player.StaffModeManagement;
import club.jaltavio.core.managers.player.TagManagement;
import club.jaltavio.core.managers.player.VanishManagement;
import club.jaltavio.core.managers.punishments.messages.MessagesManager;
import club.jaltavio.core.managers.server.ChatManagement;
import club.jaltavio.core.managers.server.EssentialsManagement;
import club.jaltavio.core.managers.server.FilterManagement;
import club.jaltavio.core.managers.server.ImportManagement;
import club.jaltavio.core.managers.server.RankManagement;
import club.jaltavio.core.managers.server.ServerManagement;
import club.jaltavio.core.nametags.NametagEngine;
import club.jaltavio.core.placeholder.PlaceHolderAPIExpansion;
import club.jaltavio.core.registration.RegisterManager;
import club.jaltavio.core.tasks.FreezeTask;
import club.jaltavio.core.tasks.GUIFreezeTask;
import club.jaltavio.core.tasks.InventoryUpdateTask;
import club.jaltavio.core.tasks.MenuTask;
import club.jaltavio.core.tasks.TipsTask;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.CommandFramework;
import club.jaltavio.core.utilities.file.ConfigFile;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.gson.adapters.PunishmentAdapter;
import club.jaltavio.core.utilities.gson.type.GsonType;
import club.jaltavio.core.utilities.menu.MenuManager;
import club.jaltavio.core.utilities.thread.DataUpdateThread;
import club.jaltavio.core.utilities.vault.VaultProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.haoshoku.nick.NickPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Synth extends JavaPlugin {

    /**
     * Set at the start of onEnable, so any code reading it before the plugin enables sees null.
     */
    public static Synth instance;
    // Configurations
    private ConfigFile language;
    /**
     * Each ConfigFile below is rebuilt by loadFiles, which discards the previous object in the
     * field.
     */
    private ConfigFile dataBase;
    private ConfigFile coreConfig;
    private ConfigFile ranks;
    private ConfigFile staffModeFile;
    private ConfigFile tagsFile;
    private ConfigFile discordFile;
    private ConfigFile disguiseFile;

    // Handlers
    private MongoManager mongoManager;
    private RedisHandler redisHandler;
    private EssentialsManagement essentialsManagement;
    private ServerManagement serverManagement;
    private RankManagement rankManagement;
    private TagManagement tagManagement;
    private MenuManager menuManager;
    private FilterManagement filterManager;
    private ChatManagement chatManagement;
    private ImportManagement importManagement;
    private VanishManagement vanishManagement;
    private StaffModeManagement staffModeManagement;
    private RegisterManager registerManager;
    /**
     * Created in onEnable and used by continueEnable to load commands and to re-register the
     * freeze command; it is a separate instance from framework.
     */
    private CommandFramework commandsHandler;
    private MessagesManager messagesManager;
    private ImportHandler importHandler;
    private NametagEngine nametagEngine;

    private PlayerManagement playerManagement;
    private RankManager rankManager;
    private SkinManager skinManager;
    /**
     * Second CommandFramework, created in continueEnable and handed to DisguiseManager.
     */
    private CommandFramework framework;

    // Other
    private Gson gson;
    private DataUpdateThread dataUpdateThread;
    private SynthAPI synthAPI;
    /**
     * Starts empty; getOps returns this same list, so callers that add to it change the shared
     * state, and setOps replaces it entirely.
     */
    private List<UUID> ops = new ArrayList<>();
    private List<UUID> nameMCLikedData = new ArrayList<>();
    /**
     * disabling turns true once onDisable starts; passed is reset to true by continueEnable and,
     * when false, makes onDisable stop right after the bot and data-thread steps.
     */
    private boolean disabling = false, passed = true;


    @Override
    public void onEnable(){
        instance = this;
        // Config files must exist before anything below reads settings, since continueEnable reads
        // settings.yml and discord.yml.
        loadFiles();
        commandsHandler = new CommandFramework(this);
        // Pretty-printed Gson that also writes null fields, serializes maps with complex keys as
        // arrays of entries, and uses PunishmentAdapter for the punishment type.
        gson = new GsonBuilder()
                .setPrettyPrinting()
                .serializeNulls()
                .enableComplexMapKeySerialization()
                .registerTypeAdapter(GsonType.PUNISHMENT, new PunishmentAdapter())
                .create();
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        playerManagement = new PlayerManagement(this);
        continueEnable();
    }

    /**
     * Order matters here: RegisterManager loads listeners, managers and commands first, and the
     * Redis, task and status steps further down depend on what it sets up. If the MongoDB
     * connection fails, the method returns before Vault, Redis, the tasks and the status packets,
     * leaving those fields null.
     */
    public void continueEnable(){
        passed = true;
        registerManager = new RegisterManager();
        registerManager.loadListeners(this);
        registerManager.loadManagers();
        registerManager.loadCommands();

        framework = new CommandFramework(this);
        skinManager = new SkinManager();
        rankManager = new RankManager();


        new DisguiseManager(framework);
        // Initialises the rank manager once right away (two lines below) and again after 40 ticks,
        // about two seconds at the normal 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(this, () -> {
                    rankManager.init();
                },
                40L);

        getRankManager().init();
        getSkinManager().init();

        NickPlugin.getPlugin().getAPI().setSkinChangingForPlayer(true);

        mongoManager = new MongoManager(this);
        // Early exit on a failed connection; onDisable still runs later and must cope with the
        // null fields this leaves.
        if (!mongoManager.connect()) return;
        // hook into vault if its plugin is present
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            VaultProvider perms = new VaultProvider(this);
            perms.setup();
            Utilities.log("&fFound Vault, Hooking in!");
        }
        synthAPI = new SynthAPI();
        new SynthAPI();
        redisHandler = new RedisHandler(this);
        redisHandler.connect();
        // setupPackets can throw reflection exceptions; they are only printed, so enabling
        // continues even if packet setup failed.
        try {
            redisHandler.setupPackets();
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) { e.printStackTrace(); }
        dataUpdateThread = new DataUpdateThread(this);
        messagesManager = new MessagesManager(this);
        messagesManager.setup();

        // Repeating async timers, with first delay and period in ticks: menus every 20 (1 s),
        // freeze every 70 (3.5 s), GUI freeze every 2 (0.1 s), inventory update every 200 (10 s).
        // StaffAuthUpdate runs every 60 (3 s), but only if staff-auth.enabled is true or absent.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new MenuTask(), 20L, 20L);
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new FreezeTask(), 70L, 70L);
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new GUIFreezeTask(), 2L, 2L);
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new InventoryUpdateTask(), 200L, 200L);
        if (getCoreConfig().getBoolean("staff-auth.enabled", true)) {
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, new StaffAuthUpdate(), 60L, 60L);
        }
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceHolderAPIExpansion(this).register();
            Utilities.log("&fFound PlaceholderAPI, Hooking in!");
        }
        // tips.send-every is in seconds and converted to ticks; for example, 30 seconds gives a
        // delay and period of 600 ticks.
        if (coreConfig.getBoolean("tips.enabled")) {
            int seconds = coreConfig.getInt("tips.send-every");
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, new TipsTask(), 20L * seconds, 20L * seconds);
        }

        commandsHandler.loadCommandsInFile();
        // When the freeze command is turned off but the freeze command object exists, its commands
        // are unregistered and registered again under the aliases ss, screenshare and freeze.
        if (!commandsHandler.isFreezeCommand() && commandsHandler.getFreezeCommandArgument() != null) {
            Object freezeCommand = commandsHandler.getFreezeCommandArgument();
            commandsHandler.unregisterCommands(freezeCommand);
            commandsHandler.registerCommands(freezeCommand, Arrays.asList("ss", "screenshare", "freeze"));
            Bukkit.getConsoleSender().sendMessage(CC.translate("&fSuccessfully registered new allies for GUI Freeze command since Freeze Command is disabled."));
        }
        dataUpdateThread.start();
        if (getCoreConfig().getBoolean("use-nametags")) {
            NametagEngine.handleNametag();
        }
        // The server becomes joinable only after 60 ticks (3 s), while the online status packet
        // and the Discord status change go out at once.
        Tasks.runLater(this,() -> essentialsManagement.setServerJoinable(true), 60L);
        new ServerStatusUpdatePacket(essentialsManagement.getServerName(), true).send();
        registerManager.getDiscordListener().CreateStatusChange(essentialsManagement.getServerName(), true);
        // The proxy server-list packet waits 20 ticks so that it uses the server names known at
        // that point.
        Tasks.runLater(this, () -> new ServerStatusUpdatePacketProxy(getServers()).send(), 20L);
        if (getDiscordFile().getBoolean("enable-bot"))
            new Bot(this);
    }

    /**
     * Collects the name of each ServerData entry held by server management; the list follows the
     * map's value order.
     */
    public List<String> getServers(){
        return getServerManagement().getServerData().values().stream().map(ServerData::getServerName).collect(Collectors.toList());
    }

    @Override
    public void onDisable(){

        // The bot is stopped only when enabled in discord.yml and an instance exists, and this
        // happens before any of the checks below can return.
        if(getDiscordFile().getBoolean("enable-bot") && Bot.getInstance() != null){
            Bot.getInstance().kill();
        }

        // Flagged before the data thread is interrupted, so code polling isDisabling sees shutdown
        // under way.
        disabling = true;
        if (dataUpdateThread != null) dataUpdateThread.interrupt();
        if(!passed)
            return;
        Tasks.runLater(this, () -> new ServerStatusUpdatePacketProxy(getServers()).send(), 20L);
        getServer().getScheduler().cancelTasks(this);
        loadFiles();
        // commandsHandler is set in onEnable just after loadFiles, so null here means onEnable
        // stopped before that point, and nothing below is safe to run.
        if(commandsHandler == null){
            return;
        }

        // The offline status packet is sent only over a live Redis connection; the Discord status
        // change is sent regardless.
        if (redisHandler != null && redisHandler.isRedisConnected()) {
            new ServerStatusUpdatePacket(essentialsManagement.getServerName(), false).send();
        }
        registerManager.getDiscordListener().CreateStatusChange(essentialsManagement.getServerName(), false);



        Utilities.log("&aSaving data..");
        // Players without loaded data are skipped. Staff mode is turned off before the offline
        // inventory and the player data are saved, so the saved state is taken after leaving staff
        // mode.
        for (Player online : Utilities.getOnlinePlayers()) {
            PlayerData playerData = playerManagement.getPlayerData(online.getUniqueId());
            if (playerData == null) continue;
            if (playerData.isInStaffMode()) {
                staffModeManagement.disableStaffMode(online);
            }

            playerData.getOfflineInventory().save(online);
            playerData.save();
        }
        try {
            // Pauses the disabling thread for one second before the chat and maintenance state are
            // saved.
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utilities.log("&aData has been saved.");
        chatManagement.save();
        essentialsManagement.updateMaintenance();


        // Connections are closed only after every save above has been issued; Redis is closed only
        // if still connected, and Mongo only if a client was created.
        if (redisHandler != null) {
            if (redisHandler.isRedisConnected()) {
                redisHandler.close();
            }
        }

        if (mongoManager != null) {
            if (mongoManager.getMongoClient() != null) {
                mongoManager.getMongoClient().close();
            }
        }
        Bukkit.getScheduler().cancelTasks(this);
    }

    /**
     * Fills messages.yml with defaults from the Language enum without overwriting entries already
     * present. For each entry whose path has no string, it writes the string default if there is
     * one; otherwise it writes the list default, but only when the path also has no list. The file
     * is saved once after every entry is checked. It does nothing if messages.yml has not been
     * loaded.
     */
    public void loadLanguages() {
        if (this.language == null) return;
        Arrays.stream(Language.values()).forEach(language -> {
            if (this.language.getString(language.getPath(), true) == null) {
                if (language.getValue() != null) {
                    this.language.set(language.getPath(), language.getValue());
                } else if (language.getListValue() != null) {
                    if (this.language.getStringList(language.getPath(), true) == null) {
                        this.language.set(language.getPath(), language.getListValue());
                    }
                }
            }
        });
        this.language.save();
    }

    /**
     * Recreates every config object; loadLanguages runs right after messages.yml is loaded because
     * it needs the language field set.
     */
    public void loadFiles(){
        coreConfig = new ConfigFile(this, "settings.yml");
        dataBase = new ConfigFile(this, "database.yml");
        ranks = new ConfigFile(this, "ranks.yml");
        language = new ConfigFile(this, "messages.yml");
        loadLanguages();
        tagsFile = new ConfigFile(this, "tags.yml");
        staffModeFile = new ConfigFile(this, "staffmode.yml");
        discordFile = new ConfigFile(this, "discord.yml");
        disguiseFile = new ConfigFile(this, "disguise.yml");
    }

    public void buildInvite(){
        Frame frame = new Frame();
        Label label = new Label("Testing Cuz Why Not");
        Button okButton = new Button("Ok mane");
        Button okThenButton = new Button("k then");
        Panel panel = new Panel();
        panel.add(label);
        panel.add(okButton);
        panel.add(okThenButton);
        frame.add(panel);

    }

    /**
     * Repeating reminder that prompts staff members to authenticate.
     */
    private class StaffAuthUpdate implements Runnable {
        @Override
        public void run() {
            // Re-reads the setting on each run, so turning staff-auth off after start-up stops the
            // messages even though the timer keeps firing.
            if (!getCoreConfig().getBoolean("staff-auth.enabled", true)) return;
            for (Player online : Utilities.getOnlinePlayers()) {
                PlayerData playerData = playerManagement.getPlayerData(online.getUniqueId());
                if (playerData == null) continue;
                // A player gets a message only if they have data, hold the configured staff
                // permission and are flagged for staff auth.
                if (!online.hasPermission(coreConfig.getString("staff-auth.permission"))) continue;
                if (!playerData.isStaffAuth()) continue;
                // A stored (non-empty) password means the player is sent the login prompt lines;
                // no password means they are sent the registration prompt lines instead.
                if (!playerData.getAuthPassword().equalsIgnoreCase("")) {
                    coreConfig.getStringList("auth-message").forEach(online::sendMessage);
                } else {
                    coreConfig.getStringList("auth-message-register").forEach(online::sendMessage);
                }
            }
        }
    }

    // Getters & Setters
    public ConfigFile getLanguage() {
        return language;
    }

    public ConfigFile getDataBase() {
        return dataBase;
    }

    public ConfigFile getCoreConfig() {
        return coreConfig;
    }

    public ConfigFile getRanks() {
        return ranks;
    }

    public ConfigFile getStaffModeFile() {
        return staffModeFile;
    }

    public ConfigFile getTagsFile() {
        return tagsFile;
    }

    public ConfigFile getDiscordFile() {
        return discordFile;
    }

    public ConfigFile getDisguiseFile() {
        return disguiseFile;
    }

    public MongoManager getMongoManager() {
        return mongoManager;
    }

    public RedisHandler getRedisHandler() {
        return redisHandler;
    }

    public EssentialsManagement getEssentialsManagement() {
        return essentialsManagement;
    }

    public ServerManagement getServerManagement() {
        return serverManagement;
    }

    public RankManagement getRankManagement() {
        return rankManagement;
    }

    public TagManagement getTagManagement() {
        return tagManagement;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public FilterManagement getFilterManager() {
        return filterManager;
    }

    public ChatManagement getChatManagement() {
        return chatManagement;
    }

    public ImportManagement getImportManagement() {
        return importManagement;
    }

    public VanishManagement getVanishManagement() {
        return vanishManagement;
    }

    public StaffModeManagement getStaffModeManagement() {
        return staffModeManagement;
    }

    public RegisterManager getRegisterManager() {
        return registerManager;
    }

    public CommandFramework getCommandsHandler() {
        return commandsHandler;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public ImportHandler getImportHandler() {
        return importHandler;
    }

    public NametagEngine getNametagEngine() {
        return nametagEngine;
    }

    public PlayerManagement getPlayerManagement() {
        return playerManagement;
    }

    public Gson getGson() {
        return gson;
    }

    public DataUpdateThread getDataUpdateThread() {
        return dataUpdateThread;
    }

    public SynthAPI getSynthAPI() {
        return synthAPI;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UUID> getOps() {
        return ops;
    }

    public List<UUID> getNameMCLikedData() {
        return nameMCLikedData;
    }

    /**
     * Becomes true at the start of onDisable and is never reset here.
     */
    public boolean isDisabling() {
        return disabling;
    }

    /**
     * True after continueEnable starts; setPassed can clear it to cut onDisable short.
     */
    public boolean isPassed() {
        return passed;
    }

    public void setLanguage(ConfigFile language) {
        this.language = language;
    }

    public void setDataBase(ConfigFile dataBase) {
        this.dataBase = dataBase;
    }

    public void setCoreConfig(ConfigFile coreConfig) {
        this.coreConfig = coreConfig;
    }

    public void setRanks(ConfigFile ranks) {
        this.ranks = ranks;
    }

    public void setStaffModeFile(ConfigFile staffModeFile) {
        this.staffModeFile = staffModeFile;
    }

    public void setTagsFile(ConfigFile tagsFile) {
        this.tagsFile = tagsFile;
    }

    public void setDiscordFile(ConfigFile discordFile) {
        this.discordFile = discordFile;
    }

    public void setDisguiseFile(ConfigFile disguiseFile) {
        this.disguiseFile = disguiseFile;
    }

    public void setMongoManager(MongoManager mongoManager) {
        this.mongoManager = mongoManager;
    }

    public void setRedisHandler(RedisHandler redisHandler) {
        this.redisHandler = redisHandler;
    }

    public void setEssentialsManagement(EssentialsManagement essentialsManagement) {
        this.essentialsManagement = essentialsManagement;
    }

    public void setServerManagement(ServerManagement serverManagement) {
        this.serverManagement = serverManagement;
    }

    public void setRankManagement(RankManagement rankManagement) {
        this.rankManagement = rankManagement;
    }

    public void setTagManagement(TagManagement tagManagement) {
        this.tagManagement = tagManagement;
    }

    public void setMenuManager(MenuManager menuManager) {
        this.menuManager = menuManager;
    }

    public void setFilterManager(FilterManagement filterManager) {
        this.filterManager = filterManager;
    }

    public void setChatManagement(ChatManagement chatManagement) {
        this.chatManagement = chatManagement;
    }

    public void setImportManagement(ImportManagement importManagement) {
        this.importManagement = importManagement;
    }

    public void setVanishManagement(VanishManagement vanishManagement) {
        this.vanishManagement = vanishManagement;
    }

    public void setStaffModeManagement(StaffModeManagement staffModeManagement) {
        this.staffModeManagement = staffModeManagement;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    public void setCommandsHandler(CommandFramework commandsHandler) {
        this.commandsHandler = commandsHandler;
    }

    public void setMessagesManager(MessagesManager messagesManager) {
        this.messagesManager = messagesManager;
    }

    public void setImportHandler(ImportHandler importHandler) {
        this.importHandler = importHandler;
    }

    public void setNametagEngine(NametagEngine nametagEngine) {
        this.nametagEngine = nametagEngine;
    }

    public void setPlayerManagement(PlayerManagement playerManagement) {
        this.playerManagement = playerManagement;
    }

    public void setRankManager(RankManager rankManager) {
        this.rankManager = rankManager;
    }

    public void setSkinManager(SkinManager skinManager) {
        this.skinManager = skinManager;
    }

    public void setFramework(CommandFramework framework) {
        this.framework = framework;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public void setDataUpdateThread(DataUpdateThread dataUpdateThread) {
        this.dataUpdateThread = dataUpdateThread;
    }

    public void setSynthAPI(SynthAPI synthAPI) {
        this.synthAPI = synthAPI;
    }

    /**
     * Replaces the list that getOps hands out; callers holding the old list keep a list that is no
     * longer shared.
     */
    public void setOps(List<UUID> ops) {
        this.ops = ops;
    }

    public void setNameMCLikedData(List<UUID> nameMCLikedData) {
        this.nameMCLikedData = nameMCLikedData;
    }

    public void setDisabling(boolean disabling) {
        this.disabling = disabling;
    }

    /**
     * Setting this to false makes a later onDisable skip saving player data and closing
     * connections.
     */
    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /**
     * Set in continueEnable before its init calls, so this getter is null until then.
     */
    public RankManager getRankManager() {
        return rankManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    /**
     * Returns the CommandFramework built in continueEnable, not the one from getCommandsHandler.
     */
    public CommandFramework getFramework() {
        return framework;
    }
}
