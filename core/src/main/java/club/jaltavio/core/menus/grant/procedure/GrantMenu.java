/*
 * Makes one wool slot per matching rank, with the wool data taken from the rank colour. Clicking a
 * slot closes the menu and hands the player, target and rank to GrantProcedure.start, which takes
 * over in chat.
 */
package club.jaltavio.core.menus.grant.procedure;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.enums.RankType;
import club.jaltavio.core.utilities.general.WoolUtil;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Second step of a grant: the ranks of the set chosen in ChooseGrantRanksMenu (available on this
 * server, hidden, or all when both flags are false), highest weight first. Picking one starts the
 * chat part of the procedure (GrantProcedure).
 */
@AllArgsConstructor
public class GrantMenu extends SwitchableMenu {

    private final PlayerData target;
    /**
     * When true, only ranks whose hasServer accepts this server's name from EssentialsManagement
     * are listed.
     */
    private final boolean available;
    /**
     * When true, only HIDDEN ranks are listed; with both flags true, a rank must be hidden and
     * available here.
     */
    private final boolean hidden;

    @Override
    public String getPagesTitle(Player player) {
        return "&aGrant: &7" + target.getPlayerName();
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Weights 10, 50 and 30 are listed as 50, 30, 10, because the weight comparator is
        // reversed.
        plugin.getRankManagement().getRanks().stream()
                .filter(rank -> !available || rank.hasServer(plugin.getEssentialsManagement().getServerName()))
                .filter(rank -> !hidden || rank.getRankType() == RankType.HIDDEN)
                .sorted(Comparator.comparingInt(RankData::getWeight).reversed())
                .forEach(rank -> slots.add(new RankSlot(rank)));
        return slots;
    }

    @AllArgsConstructor
    private class RankSlot extends Slot {

        private final RankData rank;

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.WOOL).setDurability(WoolUtil.convertChatColorToWoolData(rank.getColor()))
                    .setName(rank.getDisplayName()).addLoreLine(" ").addLoreLine("&dWeight&7: &f" + rank.getWeight())
                    .addLoreLine("&dClick to grant this rank").addLoreLine("&dto &f" + target.getPlayerName() + "&d.").toItemStack();
        }

        @Override
        public int getSlot() {
            // Every rank slot reports 0.
            return 0;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The menu is closed before the procedure starts, so the player can read the prompt
            // and type the reason in chat.
            player.closeInventory();
            GrantProcedure.start(player, target, rank);
        }
    }
}
