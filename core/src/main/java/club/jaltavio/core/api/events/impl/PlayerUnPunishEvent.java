/*
 * Cancellable event carrying the target's punishment data, the punishment being lifted and the
 * announcement text listeners can read.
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
 * Called before a punishment is lifted; cancelling keeps it. message is the announcement text.
 */
@Getter @Setter @RequiredArgsConstructor
public class PlayerUnPunishEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final OfflinePunishData punishData;
    private final Punishment punishment;
    /**
     * Final, so listeners can read the text but cannot replace it.
     */
    private final String message;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
