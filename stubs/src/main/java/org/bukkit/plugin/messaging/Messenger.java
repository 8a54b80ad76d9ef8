// Stand-in for the Bukkit 1.8 API: the plug-in channels each plug-in has registered (nothing is sent on them here).
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.computeIfAbsent(plugin, k -> new HashSet<>()).add(channel);
    }

    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }

    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { return outgoing.getOrDefault(plugin, new HashSet<>()).contains(channel); }
}
