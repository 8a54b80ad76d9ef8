/*
 * Each subclass fixes the type and the title word. getSwitchableSlots keeps only the player's
 * punishments of that type, orders them, and wraps each one in a PunishmentSlot. That slot's item
 * is titled with the date added and lists who added it, the reason, the duration and whether it is
 * active, plus removal details for a removed one.
 */
package club.jaltavio.core.menus.punishments.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.utilities.general.DateUtils;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Pages of one player's punishments of one type, newest first: green wool while active, red once
 * removed or expired.
 */
@AllArgsConstructor
public class PunishmentsMenu extends SwitchableMenu {

    private final OfflinePunishData punishData;
    private final PunishmentType type;
    /**
     * Put after the player's name to form the title, for example "<name>'s bans".
     */
    private final String title;

    @Override
    public String getPagesTitle(Player player) {
        return "&7" + punishData.getName() + "'s " + title;
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        punishData.getPunishments().stream().filter(punishment -> punishment.getType() == type)
                .sorted(Comparator.comparingLong(Punishment::getAddedAt).reversed())
                .forEach(punishment -> slots.add(new PunishmentSlot(punishment)));
        return slots;
    }

    @AllArgsConstructor
    private static class PunishmentSlot extends Slot {

        private final Punishment punishment;

        @Override
        public ItemStack getItem(Player player) {
            // Wool data 5 is used for active punishments and 14 for inactive ones.
            ItemBuilder item = new ItemBuilder(Material.WOOL).setDurability(punishment.isActive() ? 5 : 14);
            item.setName(PunishmentUtil.SECONDARY_COLOR + DateUtils.getDate(punishment.getAddedAt()));
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Added by&7: " + PunishmentUtil.SECONDARY_COLOR + punishment.getAddedBy());
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Reason&7: " + PunishmentUtil.SECONDARY_COLOR + punishment.getReason());
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Duration&7: " + PunishmentUtil.SECONDARY_COLOR + punishment.getNiceDuration());
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Active&7: " + (punishment.isActive() ? "&aYes" : "&cNo"));
            // Removal lines need both a recorded removal time and an inactive state, so a
            // punishment that simply expired with whenRemoved at 0 shows none.
            if (punishment.getWhenRemoved() > 0 && !punishment.isActive()) {
                item.addLoreLine(" ");
                item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed by&7: " + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedBy());
                item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed for&7: " + PunishmentUtil.SECONDARY_COLOR + punishment.getRemovedFor());
                item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Removed at&7: " + PunishmentUtil.SECONDARY_COLOR + DateUtils.getDate(punishment.getWhenRemoved()));
            }
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            // Every punishment slot reports 0.
            return 0;
        }
    }
}
