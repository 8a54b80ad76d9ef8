// Stand-in for the Bukkit 1.8 API: the meta of a player head (SKULL_ITEM, durability 3).
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
    private String owner;

    public String getOwner() { return owner; }

    /** Player names are at most 16 characters; a longer one is refused. */
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) return false;
        this.owner = owner;
        return true;
    }

    @Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner); }
    @Override public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(owner); }
}
