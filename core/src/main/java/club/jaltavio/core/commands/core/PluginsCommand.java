/*
 * Opens an inventory that lists every plugin registered with the Bukkit plugin manager, each shown
 * as a book with its name, version, authors and description. The command runs on the calling
 * thread rather than through Tasks.runAsync, and clicking an item does nothing.
 */
package club.jaltavio.core.commands.core;

import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.inventory.InventoryMaker;
import club.jaltavio.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class PluginsCommand extends BaseCommand {

    @Override
    @Command(name = "plugins")
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();

        InventoryMaker inventoryMaker = new InventoryMaker("&d&lPlugin List", 1);
        for (Plugin listedPlugin : Bukkit.getPluginManager().getPlugins()) {
            // Each item captures its own listedPlugin, and getItemStack builds a new stack from
            // that plugin's description every time it is called.
            inventoryMaker.addItem(new InventoryMaker.ClickableItem() {
                @Override
                public void onClick(InventoryClickEvent event) {
                }

                @Override
                public ItemStack getItemStack() {
                    ItemBuilder itemBuilder = new ItemBuilder(Material.BOOK);
                    itemBuilder.setName("&d&l" + listedPlugin.getName());
                    itemBuilder.addLoreLine(" &fVersion: &d" + listedPlugin.getDescription().getVersion());
                    // getAuthors returns a list, so the authors appear in the list's string form,
                    // for example [A, B].
                    itemBuilder.addLoreLine(" &fAuthor: &d" + listedPlugin.getDescription().getAuthors());
                    itemBuilder.addLoreLine(CC.MENU_BAR);
                    itemBuilder.addLoreLine(CC.GRAY + listedPlugin.getDescription().getDescription());
                    return itemBuilder.toItemStack();
                }
            });
        }
        player.openInventory(inventoryMaker.getCurrentPage());

    }
}
