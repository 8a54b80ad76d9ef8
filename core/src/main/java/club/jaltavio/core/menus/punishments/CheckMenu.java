/*
 * Builds a four-row summary of one player's punishment record from an OfflinePunishData supplied
 * at construction. Five buttons each filter the record's punishment list by a single
 * PunishmentType and show how many match. Clicking a button opens a per-type list menu, but only
 * when the viewer holds that type's permission and at least one entry exists. A sixth button lists
 * alts on the last IP and is added only for viewers with synth.checkalts. All buttons read the
 * same punishData each time they render or are clicked.
 */
package club.jaltavio.core.menus.punishments;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.menus.punishments.alts.AltsMenu;
import club.jaltavio.core.menus.punishments.punishments.BansMenu;
import club.jaltavio.core.menus.punishments.punishments.BlacklistsMenu;
import club.jaltavio.core.menus.punishments.punishments.KicksMenu;
import club.jaltavio.core.menus.punishments.punishments.MutesMenu;
import club.jaltavio.core.menus.punishments.punishments.WarnsMenu;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

@AllArgsConstructor
public class CheckMenu extends SynthMenu {

    /**
     * This is the record of the player being inspected, not the viewer. Every inner slot reads its
     * punishments, flags and alts through it.
     */
    @Getter
    private final OfflinePunishData punishData;

    @Override
    public String getName(Player player) {
        return CC.translate("&7" + punishData.getName() + "'s punishments");
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new BansSlot());
        slots.add(new BlacklistsSlot());
        slots.add(new MutesSlot());
        slots.add(new WarnsSlot());
        slots.add(new KicksSlot());

        // AltsSlot.onClick has no permission check of its own, so this check is the only gate on
        // the alts view.
        if (player.hasPermission("synth.checkalts")) {
            slots.add(new AltsSlot());
        }

        // Glass fills every index from 0 to 35 left free. This leaves the buttons at 12–14 in the
        // second row and 21–23 in the third.
        for (int i = 0; i < 36; i++) {
            if (!Slot.hasSlot(slots, i))
                slots.add(Slot.getGlass(i));
        }

        return slots;
    }

    private class BansSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            item.setDurability(12);
            item.setName("&cBans");
            item.addLoreLine("");
            // The count comes from filtering the full list by type. For a record holding two BAN
            // entries and one MUTE, bans.size() is 2, and the lore reads "User was banned 2
            // times."
            List<Punishment> bans = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BAN).collect(Collectors.toList());

            // The Yes/No answer comes from the isBanned flag, not from the count above.
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Currently banned&7: " + (punishData.isBanned() ? "&aYes" : "&cNo"));
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "User was banned " + PunishmentUtil.SECONDARY_COLOR + bans.size() + PunishmentUtil.MAIN_COLOR + " times.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 12;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Without the permission the click is ignored silently and the menu stays open.
            if (!player.hasPermission("synth.checkbans")) return;

            // The list is filtered again at click time rather than reused from getItem, because
            // the two methods run separately.
            List<Punishment> punishments = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BAN).collect(Collectors.toList());
            // With no bans recorded the click does nothing, so BansMenu is never opened on an
            // empty list.
            if (punishments.size() == 0) return;
            new BansMenu(punishData).open(player);
        }
    }

    /**
     * Follows the BansSlot pattern, keyed on BLACKLIST and the isBlacklisted flag.
     */
    private class BlacklistsSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            item.setDurability(1);
            item.setName("&4Blacklists");
            item.addLoreLine("");
            List<Punishment> blacklists = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BLACKLIST).collect(Collectors.toList());

            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Currently blacklisted&7: " + (punishData.isBlacklisted() ? "&aYes" : "&cNo"));
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "User was blacklisted " + PunishmentUtil.SECONDARY_COLOR + blacklists.size() + PunishmentUtil.MAIN_COLOR + " times.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Gated by synth.checkblacklists. Like bans, the click also needs at least one
            // matching entry before BlacklistsMenu opens.
            if (!player.hasPermission("synth.checkblacklists")) return;

            List<Punishment> punishments = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.BLACKLIST).collect(Collectors.toList());
            if (punishments.size() == 0) return;
            new BlacklistsMenu(punishData).open(player);
        }
    }

    /**
     * Follows the BansSlot pattern, keyed on MUTE and the isMuted flag.
     */
    private class MutesSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            item.setDurability(11);
            item.setName("&eMutes");
            item.addLoreLine("");
            List<Punishment> mutes = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.MUTE).collect(Collectors.toList());

            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Currently muted&7: " + (punishData.isMuted() ? "&aYes" : "&cNo"));
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "User was muted " + PunishmentUtil.SECONDARY_COLOR + mutes.size() + PunishmentUtil.MAIN_COLOR + " times.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 14;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Gated by synth.checkmutes. A record with no MUTE entries leaves the click without
            // effect.
            if (!player.hasPermission("synth.checkmutes")) return;

            List<Punishment> punishments = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.MUTE).collect(Collectors.toList());
            if (punishments.size() == 0) return;
            new MutesMenu(punishData).open(player);
        }
    }

    /**
     * Follows the BansSlot pattern, keyed on WARN and the isWarned flag.
     */
    private class WarnsSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            item.setDurability(13);
            item.setName("&dWarns");
            item.addLoreLine("");
            List<Punishment> warns = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.WARN).collect(Collectors.toList());

            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "Currently warned&7: " + (punishData.isWarned() ? "&aYes" : "&cNo"));
            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "User was warned " + PunishmentUtil.SECONDARY_COLOR + warns.size() + PunishmentUtil.MAIN_COLOR + " times.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 22;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Gated by synth.checkwarns. WarnsMenu opens only when at least one WARN entry exists.
            if (!player.hasPermission("synth.checkwarns")) return;

            List<Punishment> punishments = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.WARN).collect(Collectors.toList());
            if (punishments.size() == 0) return;
            new WarnsMenu(punishData).open(player);
        }
    }

    /**
     * Unlike the other four, this button shows only a count, with no "currently" line.
     */
    private class KicksSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            item.setDurability(10);
            item.setName("&4Kicks");
            item.addLoreLine("");
            List<Punishment> kicks = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.KICK).collect(Collectors.toList());

            item.addLoreLine(PunishmentUtil.MAIN_COLOR + "User was kicked " + PunishmentUtil.SECONDARY_COLOR + kicks.size() + PunishmentUtil.MAIN_COLOR + " times.");
            item.addLoreLine("");
            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 21;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Gated by synth.checkkicks. A record with no KICK entries leaves the click without
            // effect.
            if (!player.hasPermission("synth.checkkicks")) return;

            List<Punishment> punishments = punishData.getPunishments().stream().filter(punishment -> punishment.getType() == PunishmentType.KICK).collect(Collectors.toList());
            if (punishments.size() == 0) return;
            new KicksMenu(punishData).open(player);
        }
    }

    private class AltsSlot extends Slot {

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.EMPTY_MAP);
            item.setSkullOwner(punishData.getName());
            // The title counts every alt, while the lore lists at most five. With seven alts the
            // title reads "7 on last ip" and only the first five names follow.
            item.setName(PunishmentUtil.MAIN_COLOR + "Alts &7(" + PunishmentUtil.SECONDARY_COLOR + punishData.getAlts().size() + " on last ip&7)");
            item.addLoreLine("&7(&4Banned&7, &aOnline&7, &cOffline&7)");
            item.addLoreLine(" ");
            item.addLoreLine(PunishmentUtil.SECONDARY_COLOR + "Alts on last IP");
            // An empty alt list gets a single "None found!" line instead of names.
            if (punishData.getAlts().size() == 0) {
                item.addLoreLine(PunishmentUtil.MIDDLE_COLOR + "- &cNone found!");
            } else {
                // Each name is prefixed with the colour the alt itself reports, which is what the
                // legend line above explains.
                punishData.getAlts().stream().limit(5).forEach(alt -> item.addLoreLine(PunishmentUtil.MIDDLE_COLOR + "- " + alt.getNameColor() + alt.getName()));
            }
            item.addLoreLine(" ");
            item.addLoreLine(PunishmentUtil.MIDDLE_COLOR + "This item can show up to 5 alts,");
            item.addLoreLine(PunishmentUtil.MIDDLE_COLOR + "if there's more, right-click to see");
            item.addLoreLine(" ");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return 23;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Only a right click opens the full list; left and other clicks do nothing.
            if (clickType == ClickType.RIGHT)
                new AltsMenu(punishData).open(player);
        }
    }
}
