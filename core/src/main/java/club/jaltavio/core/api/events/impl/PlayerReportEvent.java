/*
 * Cancellable event carrying the reporting player, the reported network player and the reason
 * text.
 */
package club.jaltavio.core.api.events.impl;

import club.jaltavio.core.api.player.GlobalPlayer;

import org.bukkit.entity.Player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player reports another (the hacker); cancelling drops the report.
 */
@Getter @Setter @RequiredArgsConstructor
public class PlayerReportEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    /**
     * A GlobalPlayer, so the reported player may be on another server of the network.
     */
    private final GlobalPlayer hacker;
    private final String reason;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
