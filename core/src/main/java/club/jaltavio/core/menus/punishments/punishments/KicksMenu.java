/*
 * Shows a player's kicks by passing KICK and the title word "kicks" to PunishmentsMenu.
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

public class KicksMenu extends PunishmentsMenu {

    public KicksMenu(OfflinePunishData punishData) {
        super(punishData, PunishmentType.KICK, "kicks");
    }
}
