/*
 * Shows a player's mutes by passing MUTE and the title word "mutes" to PunishmentsMenu.
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

public class MutesMenu extends PunishmentsMenu {

    public MutesMenu(OfflinePunishData punishData) {
        super(punishData, PunishmentType.MUTE, "mutes");
    }
}
