/*
 * Builds a 27-slot settings screen from three toggle slots, each pairing a reader and a flipper of
 * one PlayerData setting, with glass in every other slot. A click runs the flipper on the
 * PlayerData captured when the slots were built, then calls update for the clicking player.
 */
package club.jaltavio.core.menus.settings;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.AllArgsConstructor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The player's own toggles (global chat, mentions, tips), the same ones /toggleglobalchat,
 * /togglementions and /toggletips flip. Clicking one flips it and redraws the menu.
 */
public class SettingsMenu extends SynthMenu {

    @Override
    public String getName(Player player) {
        return "&dSettings";
    }

    @Override
    public List<Slot> getSlots(Player player) {
        // Looked up once per getSlots call and handed to all three toggles, so their reads and
        // flips act on this one object.
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        List<Slot> slots = new ArrayList<>();
        slots.add(new ToggleSlot(11, "Global Chat", d -> d.getMessageSystem().isGlobalChat(), d -> d.getMessageSystem().setGlobalChat(!d.getMessageSystem().isGlobalChat()), data));
        slots.add(new ToggleSlot(13, "Mentions", d -> d.getMessageSystem().isChatMention(), d -> d.getMessageSystem().setChatMention(!d.getMessageSystem().isChatMention()), data));
        slots.add(new ToggleSlot(15, "Tips", PlayerData::isTipsAlerts, d -> d.setTipsAlerts(!d.isTipsAlerts()), data));
        // Toggles sit at 11, 13 and 15, so this loop puts glass in the other 24 of slots 0 to 26.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) slots.add(Slot.getGlass(i));
        }
        return slots;
    }

    @AllArgsConstructor
    private class ToggleSlot extends Slot {

        private final int slot;
        private final String name;
        /**
         * Reads the current value; flip always writes its negation, so each click turns true to
         * false and false to true.
         */
        private final Function<PlayerData, Boolean> state;
        private final Consumer<PlayerData> flip;
        private final PlayerData data;

        @Override
        public ItemStack getItem(Player player) {
            boolean on = state.apply(data);
            // Durability picks the dye: 10 is lime dye when on, 8 is gray dye when off; the lore
            // line shows the same boolean as Yes or No.
            return new ItemBuilder(Material.INK_SACK).setDurability(on ? 10 : 8).setName("&d" + name)
                    .addLoreLine(" ").addLoreLine("&7Enabled: " + (on ? "&aYes" : "&cNo")).addLoreLine("&7Click to toggle.").toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The flip runs before update so that the redrawn item reads the new state.
            flip.accept(data);
            update(player);
        }
    }
}
