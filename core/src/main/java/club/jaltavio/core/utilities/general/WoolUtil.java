/*
 * Maps a Bukkit chat colour to a wool data value through one switch, so that a wool item can match
 * a chat colour.
 */
package club.jaltavio.core.utilities.general;

import org.bukkit.ChatColor;

public class WoolUtil {

    /** The wool data value closest to the chat colour; white for formats such as BOLD. */
    public static int convertChatColorToWoolData(ChatColor color) {
        switch (color) {
            case BLACK: return 15;
            // Dark and light blue share one value, as do dark and light red; WHITE has no case of
            // its own and falls to the default with the formats.
            case DARK_BLUE: case BLUE: return 11;
            case DARK_GREEN: return 13;
            case DARK_AQUA: return 9;
            case DARK_RED: case RED: return 14;
            case DARK_PURPLE: return 10;
            case GOLD: return 1;
            case GRAY: return 8;
            case DARK_GRAY: return 7;
            case GREEN: return 5;
            case AQUA: return 3;
            case LIGHT_PURPLE: return 2;
            case YELLOW: return 4;
            default: return 0;
        }
    }
}
