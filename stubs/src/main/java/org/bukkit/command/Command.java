// Stand-in for the Bukkit 1.8 API: a command registered in the CommandMap.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public abstract class Command {
    private String name, label, permission;
    private List<String> aliases;
    private CommandMap commandMap;
    protected String description, usageMessage;

    protected Command(String name) { this(name, "", "/" + name, new ArrayList<>()); }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.label = name;
        this.description = description;
        this.usageMessage = usageMessage;
        this.aliases = aliases;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }

    public boolean setName(String name) {
        if (isRegistered()) return false;
        this.name = name;
        return true;
    }

    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }

    /** True if the target may run this command; otherwise tells them so. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (target.hasPermission(p)) return true;
        // Always this text; Bukkit's sends the command's own permission message instead when one
        // is set, and nothing when it is empty.
        target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }

    public String getLabel() { return label; }

    public boolean setLabel(String name) {
        // Changes the label even while registered; Bukkit's only records it then, applying it on
        // unregister.
        this.label = name;
        return !isRegistered();
    }

    public boolean register(CommandMap commandMap) {
        if (this.commandMap != null && this.commandMap != commandMap) return false;
        this.commandMap = commandMap;
        return true;
    }

    public boolean unregister(CommandMap commandMap) {
        if (this.commandMap != null && this.commandMap != commandMap) return false;
        this.commandMap = null;
        return true;
    }

    public boolean isRegistered() { return commandMap != null; }
    public List<String> getAliases() { return aliases; }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public String getDescription() { return description; }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    @Override public String toString() { return getClass().getName() + '(' + name + ')'; }
}
