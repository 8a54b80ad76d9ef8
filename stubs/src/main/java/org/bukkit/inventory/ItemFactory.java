// Stand-in for the Bukkit 1.8 API: makes the right kind of ItemMeta for a material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemFactory {
    /** Null for AIR, which holds no meta. */
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material == Material.AIR) return null;
        if (material == Material.SKULL_ITEM || material == Material.SKULL) return new SkullMeta();
        if (material.name().startsWith("LEATHER_")) return new LeatherArmorMeta();
        return new ItemMeta();
    }

    public boolean isApplicable(ItemMeta meta, Material material) {
        ItemMeta fresh = getItemMeta(material);
        return meta == null || (fresh != null && fresh.getClass() == meta.getClass());
    }

}
