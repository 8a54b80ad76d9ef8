/*
 * Splits a list of switchable slots into pages of 27 and builds each page's SynthMenu slots from
 * them, together with fixed slots present on every page. The current page lives in an instance
 * field. changePage moves it and reopens the menu, which calls getSlots and getName again with the
 * new page. The page arrows check the bounds against getPages before changing.
 */
package club.jaltavio.core.utilities.menu.menu;

import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A menu in pages (counted from 1). The slots of getEveryMenuSlots are on every page; the
 * switchable slots fill rows two to four (slots 9 to 35) in order, 27 a page, whatever their own
 * getSlot says.
 */
public abstract class SwitchableMenu extends SynthMenu {

    /**
     * Three rows of nine; it is also the divisor in getPages.
     */
    private static final int PER_PAGE = 27;

    /**
     * Starts at 1 and belongs to the menu object rather than to a player, so reopening the same
     * object resumes on its page.
     */
    @Getter
    private int page = 1;

    public abstract String getPagesTitle(Player player);

    public abstract List<Slot> getSwitchableSlots(Player player);

    /** By default the page arrows at 47 and 51. */
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        slots.add(getPageSlot(47, -1));
        slots.add(getPageSlot(51, 1));
        return slots;
    }

    @Override
    public String getName(Player player) {
        return getPagesTitle(player) + " &7(" + page + "/" + getPages(player) + ")";
    }

    public int getPages(Player player) {
        // Ceiling division with at least one page: 28 slots give (28 + 26) / 27 = 2 pages, and 0
        // slots give 1.
        return Math.max(1, (getSwitchableSlots(player).size() + PER_PAGE - 1) / PER_PAGE);
    }

    public void changePage(Player player, int change) {
        // Adds change without a range check; only the arrow slots test the bounds before calling.
        page += change;
        open(player);
    }

    @Override
    public List<Slot> getSlots(Player player) {
        // Fixed slots come first, and SynthMenu's fill draws them in list order, so a switchable
        // slot at the same position replaces a fixed one.
        List<Slot> slots = new ArrayList<>(getEveryMenuSlots(player));
        List<Slot> switchable = getSwitchableSlots(player);
        // i walks this page's share of the list while at runs from 9 to 35; on page 2, i starts at
        // 27, so the 28th slot lands at 9.
        for (int i = (page - 1) * PER_PAGE, at = 9; i < switchable.size() && at < 9 + PER_PAGE; i++, at++) {
            Slot slot = switchable.get(i);
            int position = at;
            // The wrapper keeps the item and click of the original slot but reports the page
            // position, using effectively final copies of the loop values.
            slots.add(new Slot() {
                @Override
                public ItemStack getItem(Player player) {
                    return slot.getItem(player);
                }

                @Override
                public int getSlot() {
                    return position;
                }

                @Override
                public void onClick(Player player, int clicked, ClickType clickType) {
                    slot.onClick(player, clicked, clickType);
                }
            });
        }
        return slots;
    }

    /** An arrow that moves by the given number of pages. */
    private Slot getPageSlot(int slot, int change) {
        return new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                // The page number is read when the item is drawn, so it follows the current page
                // after each reopen.
                return new ItemBuilder(Material.ARROW).setName(change > 0 ? "&9&lNext page" : "&9&lPrevious page")
                        .addLoreLine("&dPage: &7(&d" + page + "&7/&d" + getPages(player) + "&7)").toItemStack();
            }

            @Override
            public int getSlot() {
                return slot;
            }

            @Override
            public void onClick(Player player, int clicked, ClickType clickType) {
                // On page 1 the previous arrow sends a message instead of moving, and on the last
                // page the next arrow does the same.
                if (page + change < 1 || page + change > getPages(player)) {
                    player.sendMessage(CC.translate(change > 0 ? "&cYou're on the last page of the menu!" : "&cYou're on the first page of the menu!"));
                    return;
                }
                changePage(player, change);
            }
        };
    }
}
