// Stand-in for the Bukkit 1.8 API: plug-in channels (nothing is sent on them here, so nothing is kept).
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public class Messenger {
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {}

    public void unregisterOutgoingPluginChannel(Plugin plugin) {}
}
