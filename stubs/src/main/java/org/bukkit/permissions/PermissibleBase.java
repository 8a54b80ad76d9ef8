// Stand-in for the Bukkit 1.8 API: the permission holder behind players and the console.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Permissions come from the attachments, later attachments overriding earlier ones; a permission
 * none of them sets falls back to its default (op only, as for any unregistered permission).
 */
public class PermissibleBase implements Permissible {
    private final ServerOperator opable;
    private final Permissible parent;
    private final List<PermissionAttachment> attachments = new LinkedList<>();
    private final Map<String, PermissionAttachmentInfo> permissions = new HashMap<>();

    public PermissibleBase(ServerOperator opable) {
        this.opable = opable;
        this.parent = opable instanceof Permissible ? (Permissible) opable : this;
        recalculatePermissions();
    }

    @Override public boolean isOp() { return opable != null && opable.isOp(); }

    @Override
    public void setOp(boolean value) {
        if (opable == null) throw new UnsupportedOperationException("Cannot change op value as no ServerOperator is set");
        opable.setOp(value);
    }

    @Override public boolean isPermissionSet(String name) { synchronized (permissions) { return permissions.containsKey(name.toLowerCase()); } }
    @Override public boolean isPermissionSet(Permission perm) { return isPermissionSet(perm.getName()); }

    @Override
    public boolean hasPermission(String name) {
        synchronized (permissions) {
            PermissionAttachmentInfo info = permissions.get(name.toLowerCase());
            if (info != null) return info.getValue();
        }
        // Registered permissions are never looked up here; Bukkit first uses a registered
        // permission's own default and falls back to DEFAULT_PERMISSION only for unknown names.
        return Permission.DEFAULT_PERMISSION.getValue(isOp());
    }

    @Override
    public boolean hasPermission(Permission perm) {
        synchronized (permissions) {
            PermissionAttachmentInfo info = permissions.get(perm.getName().toLowerCase());
            if (info != null) return info.getValue();
        }
        return perm.getDefault().getValue(isOp());
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (!plugin.isEnabled()) throw new IllegalArgumentException("Plugin " + plugin.getName() + " is disabled");
        PermissionAttachment result = new PermissionAttachment(parent);
        synchronized (attachments) { attachments.add(result); }
        recalculatePermissions();
        return result;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        if (attachment == null) throw new IllegalArgumentException("Attachment cannot be null");
        boolean removed;
        synchronized (attachments) { removed = attachments.remove(attachment); }
        if (!removed) throw new IllegalArgumentException("Given attachment is not part of Permissible object " + parent);
        recalculatePermissions();
    }

    @Override
    public void recalculatePermissions() {
        Map<String, PermissionAttachmentInfo> calculated = new HashMap<>();
        synchronized (attachments) {
            // Only the names each attachment sets are stored; Bukkit also adds the server's
            // default permissions for the current op state and expands registered child
            // permissions.
            for (PermissionAttachment attachment : attachments)
                attachment.getPermissions().forEach((name, value) -> calculated.put(name, new PermissionAttachmentInfo(name, value)));
        }
        synchronized (permissions) {
            permissions.clear();
            permissions.putAll(calculated);
        }
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        synchronized (permissions) { return new HashSet<>(permissions.values()); }
    }
}
