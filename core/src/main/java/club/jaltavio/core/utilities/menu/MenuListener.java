package club.jaltavio.core.utilities.menu;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.inventory.InventoryMaker;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Routes clicks in a SynthMenu to the slot shown there and clicks in an InventoryMaker inventory to
 * its item; items of either cannot be taken. Closing a menu moves it from the opened menus to the
 * last opened ones.
 */
public class MenuListener implements Listener {

    private final Synth plugin = Synth.instance;

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!(holder instanceof SynthMenu) && !(holder instanceof InventoryMaker)) return;

        event.setCancelled(true);
        // Clicks in the player's own inventory below the menu are blocked but do nothing.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getInventory().getSize()) return;

        if (holder instanceof InventoryMaker) {
            ((InventoryMaker) holder).onClick(event);
            return;
        }
        Slot slot = ((SynthMenu) holder).getShownSlot(event.getRawSlot());
        if (slot != null && event.getWhoClicked() instanceof Player) {
            slot.onClick((Player) event.getWhoClicked(), event.getRawSlot(), event.getClick());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!(holder instanceof SynthMenu)) return;

        MenuManager menuManager = plugin.getMenuManager();
        if (menuManager.getOpenedMenus().get(event.getPlayer().getUniqueId()) == holder) {
            menuManager.getOpenedMenus().remove(event.getPlayer().getUniqueId());
            menuManager.getLastOpenedMenus().put(event.getPlayer().getUniqueId(), (SynthMenu) holder);
        }
    }
}
