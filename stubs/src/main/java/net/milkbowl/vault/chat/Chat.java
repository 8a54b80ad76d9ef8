// Stand-in for Vault's chat service (player and group prefixes and suffixes); a plug-in provides it through the ServicesManager.
package net.milkbowl.vault.chat;

import net.milkbowl.vault.permission.Permission;

/**
 * Vault's Chat also has Player-based overloads and info-node methods; this stub offers only these
 * String-based ones.
 */
public abstract class Chat {
    private final Permission perms;

    public Chat(Permission perms) { this.perms = perms; }

    public abstract String getName();
    public abstract boolean isEnabled();
    public abstract String getPlayerPrefix(String world, String player);
    public abstract void setPlayerPrefix(String world, String player, String prefix);
    public abstract String getPlayerSuffix(String world, String player);
    public abstract void setPlayerSuffix(String world, String player, String suffix);
    public abstract String getGroupPrefix(String world, String group);
    public abstract void setGroupPrefix(String world, String group, String prefix);
    public abstract String getGroupSuffix(String world, String group);
    public abstract void setGroupSuffix(String world, String group, String suffix);

}
