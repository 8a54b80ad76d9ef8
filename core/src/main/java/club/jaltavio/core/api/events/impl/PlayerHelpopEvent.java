package club.jaltavio.core.api.events.impl;

import org.bukkit.entity.Player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * API event for plug-ins that take help requests: a player asked for help on a server.
 */
@Getter @RequiredArgsConstructor
public class PlayerHelpopEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String reason;
    private final String server;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
