package club.jaltavio.core.utilities.menu.menu;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A chest menu built from slots. The menu is the holder of its inventory, so MenuListener finds it
 * from a click and routes the click to the slot shown there. Inventory work runs on the main
 * thread; calls from other threads are handed to it.
 */
public abstract class SynthMenu implements InventoryHolder {

    protected Synth plugin = Synth.instance;

    /** When true, MenuTask redraws the items every second while the menu is open. */
    @Getter @Setter
    private boolean updateInTask;

    @Getter
    private Inventory inventory;

    private final Map<Integer, Slot> shown = new HashMap<>();

    public abstract String getName(Player player);

    public abstract List<Slot> getSlots(Player player);

    public void open(Player player) {
        if (!Bukkit.isPrimaryThread()) {
            Tasks.run(plugin, () -> open(player));
            return;
        }
        List<Slot> slots = getSlots(player);
        int last = slots.stream().mapToInt(Slot::getSlot).max().orElse(0);
        String title = CC.translate(getName(player));
        // A 1.8 inventory title holds at most 32 characters.
        inventory = Bukkit.createInventory(this, Math.min(54, (last / 9 + 1) * 9), title.length() > 32 ? title.substring(0, 32) : title);
        fill(player, slots);
        // Opening closes the previous inventory first, which drops the previous menu from the
        // opened ones; this menu is recorded afterwards.
        player.openInventory(inventory);
        plugin.getMenuManager().getOpenedMenus().put(player.getUniqueId(), this);
    }

    /**
     * Redraws the items of the open inventory from getSlots.
     */
    public void update(Player player) {
        Tasks.run(plugin, () -> {
            if (inventory != null) fill(player, getSlots(player));
        });
    }

    private void fill(Player player, List<Slot> slots) {
        inventory.clear();
        shown.clear();
        for (Slot slot : slots) {
            if (slot.getSlot() < 0 || slot.getSlot() >= inventory.getSize()) continue;
            shown.put(slot.getSlot(), slot);
            inventory.setItem(slot.getSlot(), slot.getItem(player));
        }
    }

    public Slot getShownSlot(int slot) {
        return shown.get(slot);
    }
}
