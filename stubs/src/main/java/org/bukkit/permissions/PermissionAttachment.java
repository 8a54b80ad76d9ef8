// Stand-in for the Bukkit 1.8 API: a set of permissions a plug-in gives a Permissible.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Permissible permissible;

    public PermissionAttachment(Permissible permissible) { this.permissible = permissible; }

    /** A copy: changes go through setPermission. */
    public Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
        permissible.recalculatePermissions();
    }

    public boolean remove() {
        try {
            permissible.removeAttachment(this);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
