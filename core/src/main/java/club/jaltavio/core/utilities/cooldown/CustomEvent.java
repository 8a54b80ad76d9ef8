package club.jaltavio.core.utilities.cooldown;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Base of the plug-in's own events, with the handler list Bukkit looks up.
 */
public class CustomEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
