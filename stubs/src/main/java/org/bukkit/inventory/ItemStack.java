// Stand-in for the Bukkit 1.8 API: a stack of items.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        if (stack.meta != null) this.meta = stack.meta.clone();
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta (a fresh one when none is set); changes need setItemMeta. */
    public ItemMeta getItemMeta() { return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta != null && !Bukkit.getItemFactory().isApplicable(itemMeta, type)) return false;
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || (type == stack.type && durability == stack.durability && Objects.equals(getItemMeta(), stack.getItemMeta())));
    }

    @Override public boolean equals(Object o) { return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o); }
    @Override public int hashCode() { return Objects.hash(type, amount, durability, getItemMeta()); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack clone = (ItemStack) super.clone();
            if (meta != null) clone.meta = meta.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        ItemMeta m = meta;
        // Shows the durability when non-zero and only the display name of the meta; Bukkit's
        // ItemStack prints type and amount followed by the whole meta.
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", " + durability : "") + (m != null && m.hasDisplayName() ? ", " + m.getDisplayName() : "") + "}";
    }
}
