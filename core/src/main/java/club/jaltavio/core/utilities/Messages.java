package club.jaltavio.core.utilities;

import club.jaltavio.core.utilities.chat.CC;

import org.bukkit.Color;

/**
 * Fixed messages of the disguise part and its colour helpers.
 */
public class Messages {

    public static final String ALREADY_DISGUISED = CC("&9&lDisguise &8» &cYou are already disguised, undisguise first.");
    public static final String NAME_ALREADY_USED = CC("&9&lDisguise &8» &cThat name is already used by an online player.");
    public static final String NOTDISGUISED_MSG = CC("&9&lDisguise &8» &cYou are not disguised.");

    /** RGB of the chat colours 0-9 and a-f, as the client shows them. */
    private static final int[] RGB = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    public static String CC(String text) {
        return CC.translate(text);
    }

    /** The dye colour of the first '&' colour code in the text ("&c" is light red); white without one. */
    public static Color getColorID(String text) {
        for (int i = text.indexOf('&'); i >= 0 && i + 1 < text.length(); i = text.indexOf('&', i + 1)) {
            int index = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(i + 1)));
            if (index >= 0) return Color.fromRGB(RGB[index]);
        }
        return Color.WHITE;
    }
}
