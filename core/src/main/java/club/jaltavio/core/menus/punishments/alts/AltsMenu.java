/*
 * Builds its pages from punishData.getAlts(), one player head per account owned by the alt's name.
 * Every page also gets a sheet of paper at slot 49 explaining the three name colours.
 */
package club.jaltavio.core.menus.punishments.alts;

import club.jaltavio.core.api.player.OfflinePunishData;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Pages of the accounts on the player's last IP, one head each, named in the colour that tells
 * banned, online or offline.
 */
@AllArgsConstructor
public class AltsMenu extends SwitchableMenu {

    private final OfflinePunishData punishData;

    @Override
    public String getPagesTitle(Player player) {
        return "&7" + punishData.getName() + "'s alts";
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Null entries in the alts list are skipped instead of producing empty slots.
        punishData.getAlts().stream().filter(Objects::nonNull).forEach(alt -> slots.add(new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                // Data value 3 makes the legacy SKULL_ITEM a player head, so setSkullOwner can
                // show the account's skin.
                return new ItemBuilder(Material.SKULL_ITEM).setDurability(3).setSkullOwner(alt.getName())
                        .setName(alt.getNameColor() + alt.getName()).toItemStack();
            }

            @Override
            public int getSlot() {
                return 0;
            }
        }));
        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        // Starts from the parent's every-page slots and adds the legend, so whatever the parent
        // places on each page is kept.
        List<Slot> slots = super.getEveryMenuSlots(player);
        slots.add(new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                return new ItemBuilder(Material.PAPER).setName("&7(&4Banned&7, &aOnline&7, &cOffline&7)").toItemStack();
            }

            @Override
            public int getSlot() {
                return 49;
            }
        });
        return slots;
    }
}
