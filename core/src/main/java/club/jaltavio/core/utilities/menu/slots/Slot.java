package club.jaltavio.core.utilities.menu.slots;

import club.jaltavio.core.utilities.item.ItemBuilder;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * One button of a SynthMenu: the item shown at getSlot() and what a click on it does.
 */
public abstract class Slot {

    public abstract ItemStack getItem(Player player);

    public abstract int getSlot();

    public void onClick(Player player, int slot, ClickType clickType) {
    }

    public static boolean hasSlot(List<Slot> slots, int slot) {
        return slots.stream().anyMatch(it -> it.getSlot() == slot);
    }

    /**
     * A nameless grey glass pane that does nothing when clicked, used to fill empty slots.
     */
    public static Slot getGlass(int slot) {
        return new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                return new ItemBuilder(Material.STAINED_GLASS_PANE).setDurability(7).setName(" ").toItemStack();
            }

            @Override
            public int getSlot() {
                return slot;
            }
        };
    }
}
