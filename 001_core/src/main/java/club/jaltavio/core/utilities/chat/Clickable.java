package club.jaltavio.core.utilities.chat;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * A chat message with an optional hover text and click command (either may be null). The server
 * API here has no JSON chat, so players are sent the text itself.
 */
@Getter
@AllArgsConstructor
public class Clickable {

    private final String text;
    private final String hover;
    private final String command;

    public void sendToPlayer(Player player) {
        player.sendMessage(text);
    }
}
