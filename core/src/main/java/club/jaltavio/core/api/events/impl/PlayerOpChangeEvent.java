/*
 * Event carrying the player and their new operator state, with the static handler list Bukkit
 * requires.
 */
package club.jaltavio.core.api.events.impl;

import org.bukkit.entity.Player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player gains (op true) or loses operator status.
 */
@Getter @RequiredArgsConstructor
public class PlayerOpChangeEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    /**
     * True when the player has just become operator, false when they lost it.
     */
    private final boolean op;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
