// Stand-in for Vault's permission service; a plug-in provides it through the ServicesManager.
package net.milkbowl.vault.permission;

/**
 * Vault's Permission also has Player-based methods such as has(Player, String); this stub keeps
 * only these abstract String-based ones.
 */
public abstract class Permission {
    public abstract String getName();
    public abstract boolean isEnabled();
    public abstract boolean hasSuperPermsCompat();
    public abstract boolean hasGroupSupport();
    public abstract boolean playerHas(String world, String player, String permission);
    public abstract boolean playerAdd(String world, String player, String permission);
    public abstract boolean playerRemove(String world, String player, String permission);
    public abstract boolean groupHas(String world, String group, String permission);
    public abstract boolean groupAdd(String world, String group, String permission);
    public abstract boolean groupRemove(String world, String group, String permission);
    public abstract boolean playerInGroup(String world, String player, String group);
    public abstract boolean playerAddGroup(String world, String player, String group);
    public abstract boolean playerRemoveGroup(String world, String player, String group);
    public abstract String[] getPlayerGroups(String world, String player);
    public abstract String getPrimaryGroup(String world, String player);
    public abstract String[] getGroups();

}
