// Stand-in for CraftBukkit's human entity: inventories and permissions through the field `perm`.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

/** Every permission call goes to whatever PermissibleBase the field `perm` holds now (it may be swapped). */
public abstract class CraftHumanEntity implements HumanEntity {
    protected final CraftServer server;
    protected PermissibleBase perm;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView defaultView = new InventoryView(new Inventory(this, InventoryType.CRAFTING, 5, "container.crafting"), inventory, this);
    private volatile InventoryView view = defaultView;
    /**
     * Fixed at SURVIVAL in this stub, whereas CraftBukkit returns the player's current game mode.
     */
    private final GameMode mode = GameMode.SURVIVAL;
    private Location location;

    protected CraftHumanEntity(CraftServer server) {
        this.server = server;
        this.perm = new PermissibleBase(this);
        this.location = server.getWorld().getSpawnLocation();
    }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return view; }
    @Override public GameMode getGameMode() { return mode; }

    /** Closes what is open (InventoryCloseEvent), then opens this one unless InventoryOpenEvent is cancelled. */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView opened = new InventoryView(top, inventory, this);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        top.getViewers().add(this);
        view = opened;
        opened(opened);
        return opened;
    }

    /** The player's own inventory view is back in place before InventoryCloseEvent is called. */
    @Override
    public void closeInventory() {
        InventoryView closing = view;
        if (closing == defaultView) return;
        view = defaultView;
        closing.getTopInventory().getViewers().remove(this);
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closed(closing);
    }

    /** Told of each inventory that opens or closes (the console server prints them). */
    protected void opened(InventoryView view) {}
    protected void closed(InventoryView view) {}

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    /**
     * Only moves the stored location and always returns true, whereas CraftBukkit's player first
     * calls PlayerTeleportEvent and returns false when that event is cancelled.
     */
    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }

    /** No effects are ever given here. */
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(); }

    @Override public boolean isPermissionSet(String name) { return perm.isPermissionSet(name); }
    @Override public boolean isPermissionSet(Permission p) { return perm.isPermissionSet(p); }
    @Override public boolean hasPermission(String name) { return perm.hasPermission(name); }
    @Override public boolean hasPermission(Permission p) { return perm.hasPermission(p); }
    @Override public PermissionAttachment addAttachment(Plugin plugin) { return perm.addAttachment(plugin); }
    @Override public void removeAttachment(PermissionAttachment attachment) { perm.removeAttachment(attachment); }
    @Override public void recalculatePermissions() { perm.recalculatePermissions(); }
    @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() { return perm.getEffectivePermissions(); }
}
