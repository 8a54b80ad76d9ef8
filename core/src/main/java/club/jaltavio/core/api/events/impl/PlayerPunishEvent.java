/*
 * Cancellable event carrying the target's punishment data and the punishment; a listener calling
 * setCancelled(true) makes the caller skip executing and saving it.
 */
package club.jaltavio.core.api.events.impl;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.punishment.Punishment;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a punishment is executed and saved; cancelling stops it. punishData is null for kicks.
 */
@Getter @Setter @RequiredArgsConstructor
public class PlayerPunishEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    /**
     * Can be null, so listeners must check it before use.
     */
    private final OfflinePunishData punishData;
    private final Punishment punishment;
    /**
     * Starts false; Lombok generates isCancelled and setCancelled, which satisfy Cancellable.
     */
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
