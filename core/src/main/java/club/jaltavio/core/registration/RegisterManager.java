/*
 * Holds three load steps marked with RegisterMethod. loadManagers creates each manager and stores
 * it on the Synth instance, loadCommands constructs every command object, and loadListeners
 * registers four event listeners with the server's plugin manager. The plugin field is read from
 * Synth.instance when a RegisterManager is constructed, so that static has to be set before then.
 * The Discord listener is the one listener kept in a field, so other code can reach the same
 * object the server sends events to.
 */
package club.jaltavio.core.registration;

import club.jaltavio.core.Synth;
import club.jaltavio.core.commands.SynthCommand;
import club.jaltavio.core.commands.core.AllPlayersCommand;
import club.jaltavio.core.commands.core.GrantCommand;
import club.jaltavio.core.commands.core.OnlineStaffCommand;
import club.jaltavio.core.commands.core.PluginsCommand;
import club.jaltavio.core.commands.core.SettingsCommand;
import club.jaltavio.core.commands.core.ToggleGlobalChat;
import club.jaltavio.core.commands.core.ToggleMentionCommand;
import club.jaltavio.core.commands.core.ToggleTipsCommand;
import club.jaltavio.core.commands.essential.MaintenanceCommand;
import club.jaltavio.core.commands.essential.NickCommand;
import club.jaltavio.core.commands.essential.staff.CheckEvadeCommand;
import club.jaltavio.core.commands.essential.staff.IPReportCommand;
import club.jaltavio.core.commands.essential.staff.RealNameCommand;
import club.jaltavio.core.commands.essential.staff.StaffAnnounceCommand;
import club.jaltavio.core.commands.essential.staff.teleport.TeleportAllCommand;
import club.jaltavio.core.commands.permission.RankCommand;
import club.jaltavio.core.commands.permission.SetPermissionCommand;
import club.jaltavio.core.commands.punishments.AltsCommand;
import club.jaltavio.core.commands.punishments.CheckCommand;
import club.jaltavio.core.commands.punishments.ReportCommand;
import club.jaltavio.core.commands.punishments.punish.BanCommand;
import club.jaltavio.core.commands.punishments.punish.BanIPCommand;
import club.jaltavio.core.commands.punishments.punish.BlacklistCommand;
import club.jaltavio.core.commands.punishments.punish.KickCommand;
import club.jaltavio.core.commands.punishments.punish.MuteCommand;
import club.jaltavio.core.commands.punishments.punish.WarnCommand;
import club.jaltavio.core.commands.punishments.undo.UnBanCommand;
import club.jaltavio.core.commands.punishments.undo.UnBlacklistCommand;
import club.jaltavio.core.commands.punishments.undo.UnMuteCommand;
import club.jaltavio.core.commands.tags.TagsCommand;
import club.jaltavio.core.discord.DiscordListener;
import club.jaltavio.core.disguise.rank.RankListener;
import club.jaltavio.core.managers.migration.ImportHandler;
import club.jaltavio.core.managers.player.StaffModeManagement;
import club.jaltavio.core.managers.player.TagManagement;
import club.jaltavio.core.managers.player.VanishManagement;
import club.jaltavio.core.managers.server.ChatManagement;
import club.jaltavio.core.managers.server.EssentialsManagement;
import club.jaltavio.core.managers.server.FilterManagement;
import club.jaltavio.core.managers.server.ImportManagement;
import club.jaltavio.core.managers.server.RankManagement;
import club.jaltavio.core.managers.server.ServerManagement;
import club.jaltavio.core.menus.grant.procedure.GrantProcedureListener;
import club.jaltavio.core.nametags.NametagEngine;
import club.jaltavio.core.utilities.menu.MenuListener;
import club.jaltavio.core.utilities.menu.MenuManager;

import lombok.Getter;

import org.bukkit.plugin.PluginManager;

/**
 * Creates the managers Synth only reads, the commands (each registers itself) and the listeners.
 */
public class RegisterManager {

    /**
     * Captured once at construction; if Synth.instance is still null then, loadManagers and
     * loadCommands work with that null.
     */
    private final Synth plugin = Synth.instance;
    /**
     * Stays null until loadListeners has run.
     */
    @Getter private DiscordListener discordListener;

    @RegisterMethod
    public void loadManagers() {
        // The assignments run in this order, so a manager whose constructor reads another manager
        // from the plugin finds the ones below it not yet set by this method.
        plugin.setEssentialsManagement(new EssentialsManagement(plugin));
        plugin.setServerManagement(new ServerManagement(plugin));
        plugin.setRankManagement(new RankManagement(plugin));
        plugin.setTagManagement(new TagManagement(plugin));
        plugin.setMenuManager(new MenuManager(plugin));
        plugin.setFilterManager(new FilterManagement(plugin));
        plugin.setChatManagement(new ChatManagement(plugin));
        plugin.setImportManagement(new ImportManagement(plugin));
        plugin.setVanishManagement(new VanishManagement(plugin));
        plugin.setStaffModeManagement(new StaffModeManagement(plugin));
        plugin.setImportHandler(new ImportHandler(plugin));
        // The nametag engine is the only manager here built without the plugin.
        plugin.setNametagEngine(new NametagEngine());
    }

    @RegisterMethod
    public void loadCommands() {
        // The created objects are dropped, so this class keeps no handle through which a command
        // could later be removed.
        new SynthCommand();
        new AllPlayersCommand();
        new OnlineStaffCommand();
        new PluginsCommand();
        new SettingsCommand();
        new ToggleGlobalChat();
        new ToggleMentionCommand();
        new ToggleTipsCommand();
        new GrantCommand();
        new MaintenanceCommand();
        new NickCommand();
        new CheckEvadeCommand();
        new IPReportCommand();
        new RealNameCommand();
        new StaffAnnounceCommand();
        new TeleportAllCommand();
        new SetPermissionCommand();
        new RankCommand();
        new AltsCommand();
        new CheckCommand();
        new ReportCommand();
        new BanCommand();
        new BanIPCommand();
        new BlacklistCommand();
        new KickCommand();
        new MuteCommand();
        new WarnCommand();
        new UnBanCommand();
        new UnBlacklistCommand();
        new UnMuteCommand();
        new TagsCommand();
    }

    @RegisterMethod
    public void loadListeners(Synth plugin) {
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        // Built before registration and stored, so getDiscordListener returns the very object
        // registered with the server.
        discordListener = new DiscordListener(plugin);
        // All four listeners are registered under the plugin passed in, so Bukkit drops them when
        // that plugin is disabled.
        pluginManager.registerEvents(new RankListener(), plugin);
        pluginManager.registerEvents(discordListener, plugin);
        pluginManager.registerEvents(new MenuListener(), plugin);
        pluginManager.registerEvents(new GrantProcedureListener(), plugin);
    }
}
