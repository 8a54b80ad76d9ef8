/*
 * Static colour helpers: translate turns '&' codes into section-sign codes, for one string or for
 * each line of a list, giving a new list.
 */
package club.jaltavio.core.utilities.chat;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;

/**
 * Colour helpers: '&' codes to section-sign codes, and a few ready-made colour strings.
 */
public class CC {

    public static final String GRAY = ChatColor.GRAY.toString();
    /**
     * GRAY comes before STRIKETHROUGH because a colour code after a format code resets the
     * formatting.
     */
    public static final String MENU_BAR = ChatColor.GRAY.toString() + ChatColor.STRIKETHROUGH + "------------------------";

    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> translate(List<String> lines) {
        return lines.stream().map(CC::translate).collect(Collectors.toList());
    }
}
