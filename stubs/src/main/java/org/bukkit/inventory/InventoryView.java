// Stand-in for the Bukkit 1.8 API: what a player has open: a top inventory over their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Raw slots number the top inventory first, then the player's 27 storage slots, then the hotbar. */
public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return top.getTitle(); }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    /** The item in a raw slot (null outside the window). */
    public ItemStack getItem(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + bottom.getSize()) return null;
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(convertSlot(rawSlot));
    }
}
