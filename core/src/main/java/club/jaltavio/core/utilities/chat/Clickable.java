package club.jaltavio.core.utilities.chat;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * A chat message with an optional hover text and click command (either may be null: that part is
 * left out); '&' colour codes in the text and hover are translated.
 */
@Getter
@AllArgsConstructor
public class Clickable {

    private final String text;
    private final String hover;
    private final String command;

    public void sendToPlayer(Player player) {
        TextComponent message = new TextComponent(TextComponent.fromLegacyText(CC.translate(text)));
        if (hover != null) message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(CC.translate(hover))));
        if (command != null) message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        player.spigot().sendMessage(message);
    }
}
