// Stand-in for CraftBukkit's player: keeps (and prints) what it is sent, and its kick message.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftHumanEntity implements Player {
    private final String loginName;
    private final UUID uuid;
    private final InetSocketAddress address;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Sound> sounds = new CopyOnWriteArrayList<>();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private volatile String name, displayName, kickMessage;
    private volatile boolean online;
    private volatile Scoreboard scoreboard;

    public CraftPlayer(CraftServer server, String name, UUID uuid, InetSocketAddress address) {
        super(server);
        this.loginName = this.name = this.displayName = name;
        this.uuid = uuid;
        this.address = address;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    /** The name the player logged in with (getName changes when the profile name is changed). */
    public String getLoginName() { return loginName; }
    /** Changes the profile name, as a nick plug-in does. */
    public void setProfileName(String name) { this.name = name; }
    /** What the player was sent, one line each, colour codes stripped. */
    public List<String> getMessages() { return messages; }
    /** The sounds played to the player. */
    public List<Sound> getSounds() { return sounds; }
    /** The message the player was kicked with, or null. */
    public String getKickMessage() { return kickMessage; }
    public void setOnline(boolean online) { this.online = online; }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public InetSocketAddress getAddress() { return address; }
    @Override public Server getServer() { return server; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name == null ? getName() : name; }
    @Override public boolean isOp() { return server.isOp(uuid); }

    @Override
    public void setOp(boolean value) {
        if (value == isOp()) return;
        server.setOp(uuid, value);
        perm.recalculatePermissions();
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        for (String line : ChatColor.stripColor(message).split("\n")) {
            messages.add(line);
            CraftServer.print(loginName, line);
        }
    }

    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }

    /** Chat components are printed as their text, followed by "(hover: TEXT; click: COMMAND)" where they have those. */
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                List<String> events = new ArrayList<>();
                if (component.getHoverEvent() != null) events.add("hover: " + BaseComponent.toLegacyText(component.getHoverEvent().getValue()));
                if (component.getClickEvent() != null) events.add("click: " + component.getClickEvent().getValue());
                CraftPlayer.this.sendMessage(component.toLegacyText() + (events.isEmpty() ? "" : " (" + String.join("; ", events) + ")"));
            }
        };
    }

    /** PlayerKickEvent, then the player leaves; from another thread this happens at the next tick. */
    @Override
    public void kickPlayer(String message) {
        if (!server.isPrimaryThread()) {
            server.getScheduler().runSync(() -> kickPlayer(message));
            return;
        }
        if (!online) return;
        server.kick(this, message == null ? "" : message);
    }

    public void setKickMessage(String kickMessage) { this.kickMessage = kickMessage; }

    /** Re-sends the inventory to the client: there is none here. */
    @Override public void updateInventory() {}
    /**
     * Hiding here only records the UUID that canSee checks, whereas CraftBukkit also removes the
     * hidden player from this player's client.
     */
    @Override public void hidePlayer(Player player) { hidden.add(player.getUniqueId()); }
    @Override public void showPlayer(Player player) { hidden.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

    /**
     * Always 0 in this stub, whereas CraftBukkit returns the player's progress toward the next
     * level.
     */
    @Override public float getExp() { return 0; }
    @Override public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        this.scoreboard = scoreboard;
    }

    /**
     * Only records the sound and ignores the location, volume and pitch, whereas CraftBukkit sends
     * the sound to the player's client at that location.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }

    @Override
    protected void opened(InventoryView view) {
        CraftServer.print(loginName, "opens \"" + ChatColor.stripColor(view.getTitle()) + "\" (" + view.getTopInventory().getSize() + " slots)");
        ItemStack[] items = view.getTopInventory().getContents();
        for (int slot = 0; slot < items.length; slot++) if (items[slot] != null) CraftServer.print(loginName, "  " + slot + ": " + describe(items[slot]));
    }

    @Override protected void closed(InventoryView view) { CraftServer.print(loginName, "closes \"" + ChatColor.stripColor(view.getTitle()) + "\""); }

    /** MATERIAL[:durability] xAMOUNT "name" lore: a / b */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) text.append(':').append(item.getDurability());
        text.append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        if (meta != null && meta.hasLore()) text.append(" lore: ").append(ChatColor.stripColor(String.join(" / ", meta.getLore())));
        return text.toString();
    }

    @Override public String toString() { return "CraftPlayer{name=" + getName() + "}"; }
}
