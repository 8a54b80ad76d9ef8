// Stand-in for the Bukkit 1.8 API: plug-ins are equal when their names are.
package org.bukkit.plugin;

public abstract class PluginBase implements Plugin {
    @Override public final int hashCode() { return getName().hashCode(); }
    @Override public final boolean equals(Object o) { return o instanceof Plugin && getName().equals(((Plugin) o).getName()); }
    @Override public final String getName() { return getDescription().getName(); }
}
