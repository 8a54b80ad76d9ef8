/*
 * Wraps one ItemStack of amount one and changes it in place through chained setters that each
 * return the builder. Every meta change reads the item's meta, edits it and writes it back with
 * setItemMeta so that the change lands on the item. toItemStack hands out that same stack, so
 * calls made on the builder afterwards still change it.
 */
package club.jaltavio.core.utilities.item;

import club.jaltavio.core.utilities.chat.CC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds an ItemStack step by step; names and lore lines take '&' colour codes.
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material, 1);
    }

    public ItemBuilder setDurability(int durability) {
        // The cast to short wraps values outside its range; 70000 becomes 4464.
        item.setDurability((short) durability);
        return this;
    }

    public ItemBuilder setName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(CC.translate(name));
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setNameWithArrows(String name) {
        // "Kits" becomes "&7» Kits &7«" before translation, so the arrows are grey and a name
        // without its own code stays grey too.
        return setName("&7» " + name + " &7«");
    }

    public ItemBuilder setLore(String... lore) {
        return setLore(Arrays.asList(lore));
    }

    /**
     * Replaces any earlier lore, whereas addLoreLine appends to it.
     */
    public ItemBuilder setLore(List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        List<String> lines = new ArrayList<>();
        lore.forEach(line -> lines.add(CC.translate(line)));
        meta.setLore(lines);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder addLoreLine(String line) {
        ItemMeta meta = item.getItemMeta();
        // The existing lines are copied into a new list before the line is added, and the list
        // starts empty when the item has no lore.
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(CC.translate(line));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Sets the owner of a player head; items that are not heads are left as they are.
     */
    public ItemBuilder setSkullOwner(String owner) {
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof SkullMeta) {
            ((SkullMeta) meta).setOwner(owner);
            item.setItemMeta(meta);
        }
        return this;
    }

    public ItemStack toItemStack() {
        return item;
    }
}
