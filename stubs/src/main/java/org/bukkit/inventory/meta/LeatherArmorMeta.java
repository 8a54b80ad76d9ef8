// Stand-in for the Bukkit 1.8 API: the meta of leather armour, with its colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/**
 * LeatherArmorMeta is a class with a public constructor in this stub, whereas in Bukkit it is an
 * interface.
 */
public class LeatherArmorMeta extends ItemMeta {
    public static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private Color color = DEFAULT_LEATHER_COLOR;

    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color == null ? DEFAULT_LEATHER_COLOR : color; }
    @Override public LeatherArmorMeta clone() { return (LeatherArmorMeta) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && color.equals(((LeatherArmorMeta) o).color); }
    @Override public int hashCode() { return super.hashCode() * 31 + color.hashCode(); }
}
