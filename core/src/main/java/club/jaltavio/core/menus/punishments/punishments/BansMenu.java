/*
 * Shows a player's bans by passing BAN and the title word "bans" to PunishmentsMenu.
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

public class BansMenu extends PunishmentsMenu {

    public BansMenu(OfflinePunishData punishData) {
        super(punishData, PunishmentType.BAN, "bans");
    }
}
