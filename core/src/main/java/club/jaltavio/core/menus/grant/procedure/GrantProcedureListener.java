package club.jaltavio.core.menus.grant.procedure;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Takes the chat lines of players in a grant procedure, so they are not sent as chat, and drops
 * the procedure of a player who quits.
 */
public class GrantProcedureListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        GrantProcedure procedure = GrantProcedure.getProcedures().get(event.getPlayer().getUniqueId());
        if (procedure == null) return;

        event.setCancelled(true);
        procedure.handle(event.getPlayer(), event.getMessage().trim());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        GrantProcedure.getProcedures().remove(event.getPlayer().getUniqueId());
    }
}
