/*
 * Lets a staff member pick which set of ranks a grant for the target player should draw from,
 * offering three buttons: all ranks in slot 11, hidden ranks in slot 13 and ranks tied to this
 * server in slot 15. Each button's lore counts its ranks and lists them three to a line, heaviest
 * weight first. Clicking a non-empty set opens a GrantMenu for the same target with a flag pair
 * that differs per button. The rank lists are recomputed from the rank manager on every call, so a
 * redraw reflects current ranks.
 */
package club.jaltavio.core.menus.grant.procedure;

import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.enums.RankType;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ChooseGrantRanksMenu extends SynthMenu {

    /**
     * The player being granted; it is only passed through to GrantMenu and never read here.
     */
    private final PlayerData target;

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new AvailableRanks());
        slots.add(new HiddenRanks());
        slots.add(new AllRanks());

        // Indexes 0-26 without an option button become glass, leaving the three buttons alone in
        // the middle row.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }

        return slots;
    }

    @Override
    public String getName(Player player) {
        return "&aChoose Option";
    }

    private class AvailableRanks extends Slot {

        @Override
        public int getSlot() {
            return 15;
        }

        @Override
        public ItemStack getItem(Player player) {
            final ItemBuilder item = new ItemBuilder(Material.EMERALD);
            item.setName("&9&lAvailable Ranks");
            item.addLoreLine(" ");
            // getAvailableRanks runs twice here, once for the count and once for the iterator, and
            // each call builds a separate sorted list.
            item.addLoreLine("&dTotal amount&7: &f" + getAvailableRanks().size());

            Iterator<RankData> iterator = getAvailableRanks().iterator();

            // An empty list shows a single 'No ranks found' line instead of the Ranks header, and
            // the loop below then adds nothing.
            if (iterator.hasNext()) {
                item.addLoreLine("&dRanks&7: ");
            } else {
                item.addLoreLine("&7- &cNo ranks found!");
            }

            // Ranks are taken up to three per pass and joined by four spaces on one lore line; for
            // five ranks A to E this gives '- A    B    C' and then '- D    E'.
            while (iterator.hasNext()) {
                RankData one = iterator.next();

                if (iterator.hasNext()) {
                    RankData two = iterator.next();

                    if (iterator.hasNext()) {
                        RankData three = iterator.next();

                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName() + "    " + three.getDisplayName());
                    } else {
                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName());
                    }
                } else {
                    item.addLoreLine("&7- " + one.getDisplayName());
                }
            }

            item.addLoreLine(" ");
            item.addLoreLine("&dClick to proceed grant");
            item.addLoreLine("&dprocedure with those ranks!");
            item.addLoreLine(" ");

            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // GrantMenu is only opened when this list holds at least one rank; otherwise the click
            // is ignored.
            if (getAvailableRanks().size() == 0) return;

            // The flags here are true, false; HiddenRanks passes false, true and AllRanks passes
            // false, false.
            new GrantMenu(target, true, false).open(player);
        }
    }

    private class HiddenRanks extends Slot {

        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public ItemStack getItem(Player player) {
            // The lore layout matches AvailableRanks but is built from getHiddenRanks.
            final ItemBuilder item = new ItemBuilder(Material.BED);
            item.setName("&9&lHidden Ranks");
            item.addLoreLine(" ");
            item.addLoreLine("&dTotal amount&7: &f" + getHiddenRanks().size());

            Iterator<RankData> iterator = getHiddenRanks().iterator();

            if (iterator.hasNext()) {
                item.addLoreLine("&dRanks&7: ");
            } else {
                item.addLoreLine("&7- &cNo ranks found!");
            }

            while (iterator.hasNext()) {
                RankData one = iterator.next();

                if (iterator.hasNext()) {
                    RankData two = iterator.next();

                    if (iterator.hasNext()) {
                        RankData three = iterator.next();

                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName() + "    " + three.getDisplayName());
                    } else {
                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName());
                    }
                } else {
                    item.addLoreLine("&7- " + one.getDisplayName());
                }
            }

            item.addLoreLine(" ");
            item.addLoreLine("&dClick to proceed grant");
            item.addLoreLine("&dprocedure with those ranks!");
            item.addLoreLine(" ");

            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            if (getHiddenRanks().size() == 0) return;

            new GrantMenu(target, false, true).open(player);
        }
    }

    private class AllRanks extends Slot {

        @Override
        public int getSlot() {
            return 11;
        }

        @Override
        public ItemStack getItem(Player player) {
            // Same layout again, built from the unfiltered list of all ranks.
            final ItemBuilder item = new ItemBuilder(Material.QUARTZ);
            item.setName("&9&lAll Ranks");
            item.addLoreLine(" ");
            item.addLoreLine("&dTotal amount&7: &f" + getAllRanks().size());

            Iterator<RankData> iterator = getAllRanks().iterator();

            if (iterator.hasNext()) {
                item.addLoreLine("&dRanks&7: ");
            } else {
                item.addLoreLine("&7- &cNo ranks found!");
            }

            while (iterator.hasNext()) {
                RankData one = iterator.next();

                if (iterator.hasNext()) {
                    RankData two = iterator.next();

                    if (iterator.hasNext()) {
                        RankData three = iterator.next();

                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName() + "    " + three.getDisplayName());
                    } else {
                        item.addLoreLine("&7- " + one.getDisplayName() + "    " + two.getDisplayName());
                    }
                } else {
                    item.addLoreLine("&7- " + one.getDisplayName());
                }
            }

            item.addLoreLine(" ");
            item.addLoreLine("&dClick to proceed grant");
            item.addLoreLine("&dprocedure with those ranks!");
            item.addLoreLine(" ");

            return item.toItemStack();
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            if (getAllRanks().size() == 0) return;

            new GrantMenu(target, false, false).open(player);
        }
    }

    /**
     * Keeps ranks whose hasServer accepts this server's name, then sorts them by weight in
     * descending order; weights 10, 50 and 30 come out as 50, 30, 10.
     */
    private List<RankData> getAvailableRanks() {
        return plugin.getRankManagement().getRanks().stream().filter(rankData -> rankData.hasServer(plugin.getEssentialsManagement().getServerName())).sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());
    }

    private List<RankData> getHiddenRanks() {
        // Only ranks whose type is HIDDEN, in the same descending weight order.
        return plugin.getRankManagement().getRanks().stream().filter(rankData -> rankData.getRankType() == RankType.HIDDEN).sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());
    }

    private List<RankData> getAllRanks() {
        // Every rank from the rank manager, sorted heaviest first with no filter.
        return plugin.getRankManagement().getRanks().stream().sorted(Comparator.comparingInt(RankData::getWeight).reversed()).collect(Collectors.toList());
    }

    @ConstructorProperties({"target"})
    public ChooseGrantRanksMenu(PlayerData target) {
        this.target = target;
    }
}
