package club.jaltavio.core.utilities.chat;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;

public class ColorUtil {

    /** The constant name ("DARK_RED"), as ChatColor.valueOf reads it back. */
    public static String convertChatColor(ChatColor color) {
        return color.name();
    }

    /** With display, a readable name in its own colour ("§4Dark Red"); else the constant name. */
    public static String convertChatColor(ChatColor color, boolean display) {
        if (!display) return convertChatColor(color);
        return color + WordUtils.capitalizeFully(color.name().replace('_', ' '));
    }
}
