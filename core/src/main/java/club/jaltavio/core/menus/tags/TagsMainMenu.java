/*
 * Lists the tags the viewer has access to as switchable slots, highest weight first, and adds a
 * remove button at slot 49 to the slots shown on every page. A click sets the player's tag to the
 * slot's tag, or to null for the remove button, sends a confirmation built from the same null
 * check and closes the inventory.
 */
package club.jaltavio.core.menus.tags;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The tags the player has the permission of, highest weight first; clicking one puts it on, the
 * barrier takes the current tag off.
 */
public class TagsMainMenu extends SwitchableMenu {

    @Override
    public String getPagesTitle(Player player) {
        return "&7Tags";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Filtering comes before sorting; weights 5, 20 and 10 come out as 20, 10, 5, and equal
        // weights keep the order getTags gives, since sorting an ordered stream is stable.
        plugin.getTagManagement().getTags().stream().filter(tag -> tag.hasAccess(player))
                .sorted(Comparator.comparingInt(Tag::getWeight).reversed())
                .forEach(tag -> slots.add(new TagSlot(tag, 0)));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // Starts from the parent's shared slots so its own buttons stay, then appends the remove
        // button.
        List<Slot> slots = super.getEveryMenuSlots(player);
        slots.add(new TagSlot(null, 49));
        return slots;
    }

    /** A tag to put on, or with no tag the button that takes the current one off. */
    private class TagSlot extends Slot {

        private final Tag tag;
        private final int slot;

        TagSlot(Tag tag, int slot) {
            this.tag = tag;
            this.slot = slot;
        }

        @Override
        public ItemStack getItem(Player player) {
            // A null tag marks the remove button, which needs no player data.
            if (tag == null) return new ItemBuilder(Material.BARRIER).setName("&cRemove tag").toItemStack();
            PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            return new ItemBuilder(Material.NAME_TAG).setName(tag.getFormat()).addLoreLine(" ")
                    .addLoreLine(tag == data.getTag() ? "&aSelected" : "&7Click to use this tag.").toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int clicked, ClickType clickType) {
            // Passing null clears the player's tag.
            plugin.getPlayerManagement().getPlayerData(player.getUniqueId()).setTag(tag);
            player.sendMessage(CC.translate(tag == null ? "&cYour tag has been removed." : "&aYour tag is now " + tag.getFormat() + "&a."));
            player.closeInventory();
        }
    }
}
