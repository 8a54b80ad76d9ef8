/*
 * Handles chat, pre-login and quit events for disguised players, using DisguiseManager.rankcache
 * for the rank shown while disguised. Chat from a disguised player is rebuilt with the cached
 * rank's prefix and chat colour. Pre-login compares the incoming name with each online player's
 * name, and quitting undisguises the player and drops the cached rank.
 */
package club.jaltavio.core.disguise.rank;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.disguise.DisguiseManager;
import club.jaltavio.core.utilities.Messages;
import club.jaltavio.core.utilities.general.Tasks;

import net.haoshoku.nick.NickPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class RankListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(final AsyncPlayerChatEvent event)
    {
        final Player player = event.getPlayer();

        if (NickPlugin.getPlugin().getAPI().isNicked(player))
        {
            String format;
            RankData data = DisguiseManager.rankcache.get(player.getUniqueId());

            // A disguised player without a cached rank keeps whatever format the event already
            // had.
            if (data == null) {
                return;
            }

            // Tokens are replaced in turn: a prefix of "&c[Mod] " for player Steve with an empty
            // tag gives "&f&c[Mod] Steve&7: " followed by the colour's string form. Bukkit's %2$s
            // slot for the message text is then appended.
            format = "&f$rank$player$tag&7: $color";

            format = format.replace("$rank", data.getPrefix());
            format = format.replace("$player", player.getName());
            format = format.replace("$tag", SynthAPI.INSTANCE.getTagFormat(player));
            format = format.replace("$color", data.getChatColor().toString());

            event.setFormat(Messages.CC(format + "%2$s"));
        }

    }

    /**
     * A login whose name matches an online player's name, ignoring case, is refused, unless that
     * player is disguised under the name: then the disguised player is kicked once the login is let
     * in, so the name's real owner can join.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(final AsyncPlayerPreLoginEvent event)
    {
        final String name = event.getName();

        for (final Player player : Synth.instance.getServer().getOnlinePlayers())
        {
            if (player.getName().equalsIgnoreCase(name))
            {
                // The kick is handed to Tasks.run rather than called from this async handler, and
                // the result check means it only happens while the login is still allowed.
                if (!NickPlugin.getPlugin().getAPI().isNicked(player))
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Messages.CC("&cYou were kicked the player you were disguised as logged in."));
                else if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED)
                    Tasks.run(Synth.instance, () -> player.kickPlayer(Messages.CC("&cYou were kicked the player you were disguised as logged in.")));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(final PlayerQuitEvent event)
    {
        // Only disguised players are undisguised on quit, and their cached rank goes with it;
        // nickcache is not touched here.
        if (NickPlugin.getPlugin().getAPI().isNicked(event.getPlayer()))
        {
            NickPlugin.getPlugin().getAPI().unnick(event.getPlayer());
            DisguiseManager.rankcache.remove(event.getPlayer().getUniqueId());
        }
    }


}
