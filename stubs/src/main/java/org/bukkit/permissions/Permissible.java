// Stand-in for the Bukkit 1.8 API: something that holds permissions.
package org.bukkit.permissions;

import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, this stub lacks the addAttachment overloads that take permission values or ticks.
 */
public interface Permissible extends ServerOperator {
    boolean isPermissionSet(String name);
    boolean isPermissionSet(Permission perm);
    boolean hasPermission(String name);
    boolean hasPermission(Permission perm);
    PermissionAttachment addAttachment(Plugin plugin);
    void removeAttachment(PermissionAttachment attachment);
    void recalculatePermissions();
    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
