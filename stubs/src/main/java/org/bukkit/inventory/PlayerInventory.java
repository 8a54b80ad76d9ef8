// Stand-in for the Bukkit 1.8 API: a player's 36 slots (0-8 the hotbar) plus four armour slots.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];

    public PlayerInventory(HumanEntity owner) { super(owner, InventoryType.PLAYER, 36, "container.inventory"); }

    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() { return Arrays.copyOf(armor, 4); }
    /** Clears the 36 slots and the armour. */
    @Override
    public void clear() {
        super.clear();
        Arrays.fill(armor, null);
    }
}
