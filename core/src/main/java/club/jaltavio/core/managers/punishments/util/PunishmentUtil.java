package club.jaltavio.core.managers.punishments.util;

import club.jaltavio.core.managers.punishments.PunishmentType;

/**
 * Colours of the punishment screens and the keys of the punishment messages (MessagesManager).
 */
public class PunishmentUtil {

    public static final String MAIN_COLOR = "&d", SECONDARY_COLOR = "&f", MIDDLE_COLOR = "&7";

    /**
     * Key of the message announcing a punishment or its removal: "un" when removed, the type in
     * lower case, then "-ip", "-temporary" and "-silent" when they apply, e.g. "ban-temporary",
     * "ban-ip-silent", "unmute-silent".
     */
    public static String getKeyForMessage(PunishmentType type, boolean ip, boolean temporary, boolean silent, boolean removed) {
        return (removed ? "un" : "") + type.name().toLowerCase() + (ip ? "-ip" : "") + (temporary ? "-temporary" : "") + (silent ? "-silent" : "");
    }
}
