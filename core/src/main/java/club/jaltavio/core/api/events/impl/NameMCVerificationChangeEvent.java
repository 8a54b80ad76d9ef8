/*
 * Event carrying a player's data and their new NameMC verification state; the static handler list
 * is the one Bukkit looks up through getHandlerList.
 */
package club.jaltavio.core.api.events.impl;

import club.jaltavio.core.api.player.PlayerData;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player's NameMC like verification turns on or off.
 */
@Getter @RequiredArgsConstructor
public class NameMCVerificationChangeEvent extends Event {

    /**
     * One list for the whole class, so getHandlers on any instance and the static getHandlerList
     * return the same listeners.
     */
    private static final HandlerList handlers = new HandlerList();
    private final PlayerData playerData;
    private final boolean verified;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
