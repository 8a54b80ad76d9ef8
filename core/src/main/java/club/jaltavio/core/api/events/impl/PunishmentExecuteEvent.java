package club.jaltavio.core.api.events.impl;

import club.jaltavio.core.api.punishment.Punishment;

import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called on the executing server once a punishment has been announced; message is the announcement text.
 */
@Getter @RequiredArgsConstructor
public class PunishmentExecuteEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Punishment punishment;
    private final String message;
    private final UUID executedOnUUID;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
