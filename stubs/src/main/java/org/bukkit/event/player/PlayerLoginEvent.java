// Stand-in for the Bukkit 1.8 API: a player is logging in (refusable).
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private String message = "";

    public PlayerLoginEvent(Player player, InetAddress address) {
        super(player);
        this.address = address;
    }

    public Result getResult() { return result; }
    public String getKickMessage() { return message; }
    public InetAddress getAddress() { return address; }

    /**
     * No allow or setResult is declared here, so a refusal cannot be lifted by a later handler,
     * unlike Bukkit's PlayerLoginEvent, which has both.
     */
    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }
}
