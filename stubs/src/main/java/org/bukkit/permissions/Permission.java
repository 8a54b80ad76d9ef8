// Stand-in for the Bukkit 1.8 API: a named permission with its default.
package org.bukkit.permissions;

public class Permission {
    /** What a permission nobody registered defaults to. */
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;
    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name) { this(name, DEFAULT_PERMISSION); }

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public PermissionDefault getDefault() { return defaultValue; }
}
