// Stand-in for the Bukkit 1.8 API: the listeners registered for one event type, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final Map<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] handlers;

    public HandlerList() {
        for (EventPriority p : EventPriority.values()) slots.put(p, new ArrayList<>());
        synchronized (ALL) { ALL.add(this); }
    }

    /**
     * Registering the same listener twice adds it twice here; Bukkit instead throws
     * IllegalStateException when it is already in that priority slot.
     */
    public synchronized void register(RegisteredListener listener) {
        slots.get(listener.getPriority()).add(listener);
        handlers = null;
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : slots.values()) list.removeIf(l -> l.getPlugin().equals(plugin));
        handlers = null;
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> list : slots.values()) list.removeIf(l -> l.getListener() == listener);
        handlers = null;
    }

    /** Every registered listener, LOWEST priority first. */
    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] result = handlers;
        if (result != null) return result;
        synchronized (this) {
            List<RegisteredListener> all = new ArrayList<>();
            slots.values().forEach(all::addAll);
            return handlers = all.toArray(new RegisteredListener[0]);
        }
    }

    public static void unregisterAll() {
        synchronized (ALL) {
            for (HandlerList h : ALL) synchronized (h) { h.slots.values().forEach(List::clear); h.handlers = null; }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL) { for (HandlerList h : ALL) h.unregister(plugin); }
    }

    public static void unregisterAll(Listener listener) {
        synchronized (ALL) { for (HandlerList h : ALL) h.unregister(listener); }
    }
}
