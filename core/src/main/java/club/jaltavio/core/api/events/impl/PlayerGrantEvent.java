/*
 * Event carrying who gave a grant, the receiving player's data and the grant itself; listeners
 * read all three through the generated getters.
 */
package club.jaltavio.core.api.events.impl;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.grant.Grant;

import org.bukkit.command.CommandSender;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a grant has been given to a player.
 */
@Getter @RequiredArgsConstructor
public class PlayerGrantEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    /**
     * A CommandSender, so it can be a player or the console.
     */
    private final CommandSender executor;
    private final PlayerData targetData;
    private final Grant grant;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
