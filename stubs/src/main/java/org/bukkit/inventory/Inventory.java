// Stand-in for the Bukkit 1.8 API: slots of items with a title, a holder and its viewers.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** setItem keeps a copy of the stack it is given; getItem returns the stack held in the slot. */
public class Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    /**
     * Fixed at 64 here, as there is no setter; in Bukkit it is the inventory's own limit, 64 by
     * default and changeable through setMaxStackSize.
     */
    public int getMaxStackSize() { return 64; }
    public String getTitle() { return title; }
    public InventoryType getType() { return type; }
    public InventoryHolder getHolder() { return holder; }
    public List<HumanEntity> getViewers() { return viewers; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item.clone(); }

    public ItemStack[] getContents() { return Arrays.copyOf(items, items.length); }

    /** Tops up similar stacks, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            // A null element throws NullPointerException here, after earlier elements were already
            // added; CraftBukkit rejects null elements up front with IllegalArgumentException.
            ItemStack item = add[i].clone();
            int max = Math.min(getMaxStackSize(), item.getMaxStackSize());
            for (int slot = 0; slot < items.length && item.getAmount() > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(item) && held.getAmount() < max) {
                    int moved = Math.min(max - held.getAmount(), item.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int slot = 0; slot < items.length && item.getAmount() > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(max, item.getAmount()));
                    items[slot] = put;
                    item.setAmount(item.getAmount() - put.getAmount());
                }
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }

    public void clear() { Arrays.fill(items, null); }
}
