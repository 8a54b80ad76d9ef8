/*
 * Bukkit event that wraps a received RedisPacket, with a constructor and getPacket generated by
 * Lombok. The static getHandlerList, which Bukkit requires, returns the same shared HandlerList as
 * getHandlers.
 */
package club.jaltavio.core.database.redis.packet.event;

import club.jaltavio.core.database.redis.packet.RedisPacket;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@Getter
@AllArgsConstructor
public class RedisPacketReceiveEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final RedisPacket packet;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
