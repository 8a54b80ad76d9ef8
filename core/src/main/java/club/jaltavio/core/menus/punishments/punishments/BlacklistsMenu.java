/*
 * Shows a player's blacklists by passing BLACKLIST and the title word "blacklists" to
 * PunishmentsMenu.
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

public class BlacklistsMenu extends PunishmentsMenu {

    public BlacklistsMenu(OfflinePunishData punishData) {
        super(punishData, PunishmentType.BLACKLIST, "blacklists");
    }
}
