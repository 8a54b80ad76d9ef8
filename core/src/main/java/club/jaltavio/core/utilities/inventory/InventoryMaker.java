package club.jaltavio.core.utilities.inventory;

import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A plain inventory of clickable items with a title and a number of rows. When the items do not
 * fit, each page keeps its last slot for an arrow to the next page (after the last page comes the
 * first). Clicks reach the items through MenuListener, since this is the inventory's holder.
 */
public class InventoryMaker implements InventoryHolder {

    private final String title;
    private final int size;
    private final List<ClickableItem> items = new ArrayList<>();
    private final Map<Integer, ClickableItem> shown = new HashMap<>();
    private Inventory inventory;
    private int page;

    public InventoryMaker(String title, int rows) {
        this.title = CC.translate(title);
        this.size = rows * 9;
    }

    public InventoryMaker addItem(ClickableItem item) {
        items.add(item);
        return this;
    }

    public Inventory getCurrentPage() {
        int perPage = items.size() > size ? size - 1 : size;
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        page %= pages;
        inventory = Bukkit.createInventory(this, size, title);
        shown.clear();
        for (int i = 0; i < perPage && page * perPage + i < items.size(); i++) {
            shown.put(i, items.get(page * perPage + i));
        }
        if (pages > 1) {
            shown.put(size - 1, new ClickableItem() {
                @Override
                public void onClick(InventoryClickEvent event) {
                    page++;
                    event.getWhoClicked().openInventory(getCurrentPage());
                }

                @Override
                public ItemStack getItemStack() {
                    return new ItemBuilder(Material.ARROW).setName("&dNext page &7(" + (page + 1) + "/" + pages + ")").toItemStack();
                }
            });
        }
        shown.forEach((slot, item) -> inventory.setItem(slot, item.getItemStack()));
        return inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void onClick(InventoryClickEvent event) {
        ClickableItem item = shown.get(event.getRawSlot());
        if (item != null) item.onClick(event);
    }

    public interface ClickableItem {

        void onClick(InventoryClickEvent event);

        ItemStack getItemStack();
    }
}
