/*
 * Shows an offline player's warnings by passing the shared punishments menu the WARN type and the
 * string "warns".
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.managers.punishments.PunishmentType;

public class WarnsMenu extends PunishmentsMenu {

    public WarnsMenu(OfflinePunishData punishData) {
        super(punishData, PunishmentType.WARN, "warns");
    }
}
