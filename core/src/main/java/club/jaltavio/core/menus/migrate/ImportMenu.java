/*
 * Shows a three-row confirmation menu whose only button starts a data import. Clicking it closes
 * the menu and checks a shared in-progress flag on the import handler, then sets that flag. It
 * then queues a task that kicks every online player, and schedules the import itself
 * asynchronously after a delay. The flag is cleared once the import returns or throws, so only one
 * run can be pending or active at a time.
 */
package club.jaltavio.core.menus.migrate;

import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ImportMenu extends SynthMenu {

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> finalListOfSlots = new ArrayList<>();

        finalListOfSlots.add(new ConfirmSlot());

        // Indices 0 to 26 that no slot claims are filled with glass. ConfirmSlot is added first,
        // so index 13 is already taken and stays the confirm button.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(finalListOfSlots, i)) {
                finalListOfSlots.add(Slot.getGlass(i));
            }
        }

        return finalListOfSlots;
    }
    @Override
    public String getName(Player player) {
        return "&aConfirmation";
    }

    private class ConfirmSlot extends Slot {
        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.STAINED_CLAY)
                    .setDurability(10)
                    .setName("&a&lConfirm!")
                    .addLoreLine(" ")
                    .addLoreLine("&2This will kick all players on server,")
                    .addLoreLine("&2including &2&lYOU!")
                    .addLoreLine("")
                    .addLoreLine("&aIt will than disallow joining and start importing all")
                    .addLoreLine("&a&lDATA &afrom the previous exported files!")
                    .addLoreLine(" ")
                    .addLoreLine("&cYou can check the console for informations")
                    .addLoreLine("&cand debugs!")
                    .addLoreLine(" ")
                    .toItemStack();
        }

        @Override
        public int getSlot() {
            return 13;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The inventory is closed before the guard, so even a refused click leaves the player
            // outside the menu.
            player.closeInventory();

            // The flag is set before anything is scheduled, so a second click during the delay is
            // turned away here as well.
            if (plugin.getImportHandler().isInProgress()) {
                player.sendMessage(CC.translate("&cData exporting is already in progress"));
                return;
            }

            plugin.getImportHandler().setInProgress(true);

            // Every player is kicked before the import is scheduled, including the one who
            // clicked.
            Tasks.run(plugin, () -> Utilities.getOnlinePlayers().forEach(online -> online.kickPlayer(ChatColor.RED + "You have been kicked due to data importing..")));
            // A record that fails to import ends the run: the ranks and tags it cleared are read
            // back from the database, and joins are let in again.
            Tasks.runAsyncLater(plugin, () -> {
                try {
                    plugin.getImportHandler().startImporting();
                } catch (RuntimeException e) {
                    plugin.getRankManagement().loadRanks();
                    plugin.getTagManagement().loadTags();
                    // The exception is rethrown after the reload, so the failure still reaches the
                    // scheduler instead of being swallowed.
                    throw e;
                } finally {
                    // The flag is cleared whether the import succeeds or throws; otherwise every
                    // later click would be refused.
                    plugin.getImportHandler().setInProgress(false);
                }
            }, 20L);
        }
    }
}
