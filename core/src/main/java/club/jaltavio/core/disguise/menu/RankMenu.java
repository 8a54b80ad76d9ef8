/*
 * Shows the first step of picking a disguise, a paged menu listing every known rank with the
 * heaviest first. Each rank appears as a leather chestplate dyed to the rank's colour. The top and
 * bottom rows are glass, with previous and next arrows. Clicking a rank the player may use stores
 * it in DisguiseManager.rankcache under their UUID, closes the menu, and opens SkinMenu.
 */
package club.jaltavio.core.disguise.menu;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.disguise.DisguiseManager;
import club.jaltavio.core.utilities.Messages;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class RankMenu extends SwitchableMenu {


    @Override
    public String getPagesTitle(Player player) {
        return "&7Ranks";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Ranks are sorted by weight, highest first, so weights 100, 50 and 10 are listed in that
        // order.
        Synth.instance.getRankManager().ranks.stream().sorted(Comparator.comparingInt(RankData
                ::getWeight).reversed()).forEach(rank -> slots.add(new RankButton(rank)));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Slots 0 to 8 form the top row of nine.
        for (int i = 0; i < 9; i++) {
            slots.add(Slot.getGlass(i));
        }
        // Slots 36 to 44 are the fifth row, and they are filled with glass on every page.
        for (int i = 36; i < 45; i++) {
            slots.add(Slot.getGlass(i));
        }

        // The arrows sit at slots 47 and 51, as their getSlot methods report.
        slots.add(new PreviousPageSlot(this));
        slots.add(new NextPageSlot(this));
        return slots;
    }

    @AllArgsConstructor
    @Getter
    @Setter
    private static class RankButton extends Slot {
        /**
         * This is the rank shown and chosen by this button. Lombok generates its constructor and
         * accessors.
         */
        private RankData rankData;

        @Override
        public ItemStack getItem(Player player) {
            ItemStack itemStack = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
            LeatherArmorMeta meta = (LeatherArmorMeta) itemStack.getItemMeta();
            meta.setDisplayName(Messages.CC(rankData.getDisplayColor() + rankData.getName()));
            // The colour's string form has "§" replaced by "&" before lookup, so "§c" becomes
            // "&c".
            meta.setColor(Messages.getColorID(rankData.getColor().toString().replace("§", "&")));
            itemStack.setItemMeta(meta);
            return itemStack;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // Operators skip the check. Everyone else needs "synth.disguise." followed by the rank
            // name, for example "synth.disguise.VIP".
            if (!player.isOp() && !player.hasPermission("synth.disguise." + rankData.getName())) {
                player.sendMessage("You do not have permission to use that rank!");
                player.closeInventory();
                return;
            } else {
                // The choice is stored before SkinMenu opens, so the later steps can read it by
                // UUID.
                DisguiseManager.rankcache.put(player.getUniqueId(), rankData);
            }
            player.closeInventory();
            new SkinMenu().open(player);
        }

        @Override
        public int getSlot() {
            return 1;
        }
    }

    @AllArgsConstructor
    private static class NextPageSlot extends Slot {

        private final SwitchableMenu switchableMenu;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.ARROW);
            item.setName("&9&lNext page");

            List<String> lore = new ArrayList<>();

            lore.add(" ");
            // Pages are counted from 1, so a next page exists while the current page is below the
            // total. On page 2 of 3 the lore reads (2/3).
            if (switchableMenu.getPage() < switchableMenu.getPages(player)) {
                lore.add("&dClick to head");
                lore.add("&dover to next page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            } else {
                lore.add("&dThere is no next page.");
                lore.add("&dYou're on the last page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            lore.add(" ");
            return item.setLore(lore).toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // On the last page the click only sends a message. Otherwise the page moves forward by
            // one.
            if (switchableMenu.getPage() >= switchableMenu.getPages(player)) {
                player.sendMessage(CC.translate("&cYou're on the last page of the menu!"));
                return;
            }
            switchableMenu.changePage(player, 1);
        }

        @Override
        public int getSlot() {
            return 51;
        }
    }

    @AllArgsConstructor
    public static class PreviousPageSlot extends Slot {

        private final SwitchableMenu switchableMenu;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.ARROW);
            List<String> lore = new ArrayList<>();

            item.setName("&9&lPrevious Page");
            lore.add(" ");
            // Page 1 is the first page, so the lore offers going back only from page 2 onward.
            if (switchableMenu.getPage() > 1) {
                lore.add("&dClick to head");
                lore.add("&dover to previous page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            } else {
                lore.add("&dThere is no previous page.");
                lore.add("&dYou're on the first page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            lore.add(" ");
            return item.setLore(lore).toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // On page 1 the click only sends a message. Otherwise the page moves back by one.
            if (switchableMenu.getPage() == 1) {
                player.sendMessage(CC.translate("&cYou're on the first page of the menu!"));
                return;
            }
            switchableMenu.changePage(player, -1);

        }

        @Override
        public int getSlot() {
            return 47;
        }
    }
}
