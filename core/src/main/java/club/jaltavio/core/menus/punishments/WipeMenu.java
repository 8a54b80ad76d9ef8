/*
 * Offers five wool buttons, each deleting every stored punishment of one type from the MongoDB
 * punishments collection. Each WipeSlot carries its label, colour, menu index and PunishmentType.
 * A click closes the menu and hands the work to an async task. That task finds all documents whose
 * "type" field equals the type's string form and deletes them one at a time, then reports
 * completion to the clicker.
 */
package club.jaltavio.core.menus.punishments;

import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.general.WoolUtil;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.bson.Document;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class WipeMenu extends SynthMenu {

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        // The five buttons sit at indices 11 to 15, the middle row of a 27-slot menu. The
        // remaining indices are filled with glass below.
        slots.add(new WipeSlot("Bans", ChatColor.GREEN, 11, PunishmentType.BAN));
        slots.add(new WipeSlot("Blacklists", ChatColor.RED, 12, PunishmentType.BLACKLIST));
        slots.add(new WipeSlot("Mutes", ChatColor.YELLOW, 13, PunishmentType.MUTE));
        slots.add(new WipeSlot("Kicks", ChatColor.DARK_PURPLE,14, PunishmentType.KICK));
        slots.add(new WipeSlot("Warns", ChatColor.LIGHT_PURPLE, 15, PunishmentType.WARN));


        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }

        return slots;
    }


    @Override
    public String getName(Player player) {
        return "Wipe Options";
    }

    @AllArgsConstructor
    private class WipeSlot extends Slot {

        /**
         * The label appears in the item name, in the lore and, lower-cased, in the completion
         * message.
         */
        private final String name;
        private final ChatColor color;
        private final int slot;
        private final PunishmentType punishmentType;

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.WOOL);
            // The wool's durability is derived from the same ChatColor that tints the name, so
            // button colour and text colour stay in step.
            item.setDurability(WoolUtil.convertChatColorToWoolData(color));
            item.setNameWithArrows(color + name);
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to");
            item.addLoreLine("&7wipe all " +  name);
            item.addLoreLine(" ");

            return item.toItemStack();
        }

        @Override
        public int getSlot() {
            return slot;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The inventory is closed before the task is queued, so the player cannot click a
            // second wipe from this screen while one is starting.
            player.closeInventory();

            // The database scan and deletes run through Tasks.runAsync rather than inside the
            // click handler.
            Tasks.runAsync(plugin, () -> {
                player.sendMessage(ChatColor.GREEN + "Please wait..");

                MongoCursor<Document> cursor;
                switch (punishmentType) {
                    case BAN:
                        // Each document returned is passed back to deleteOne as the filter, which
                        // removes one record matching all of its fields. For example, 500 bans
                        // cost one query plus 500 separate deletes.
                        cursor = plugin.getMongoManager().getPunishments().find(Filters.eq("type", PunishmentType.BAN.toString())).iterator();
                        while (cursor.hasNext()) {
                            plugin.getMongoManager().getPunishments().deleteOne(cursor.next());
                        }
                        break;
                    case KICK:
                        cursor = plugin.getMongoManager().getPunishments().find(Filters.eq("type", PunishmentType.KICK.toString())).iterator();
                        while (cursor.hasNext()) {
                            plugin.getMongoManager().getPunishments().deleteOne(cursor.next());
                        }
                        break;
                    case MUTE:
                        cursor = plugin.getMongoManager().getPunishments().find(Filters.eq("type", PunishmentType.MUTE.toString())).iterator();
                        while (cursor.hasNext()) {
                            plugin.getMongoManager().getPunishments().deleteOne(cursor.next());
                        }
                        break;
                    case BLACKLIST:
                        cursor = plugin.getMongoManager().getPunishments().find(Filters.eq("type", PunishmentType.BLACKLIST.toString())).iterator();
                        while (cursor.hasNext()) {
                            plugin.getMongoManager().getPunishments().deleteOne(cursor.next());
                        }
                        break;
                    case WARN:
                        cursor = plugin.getMongoManager().getPunishments().find(Filters.eq("type", PunishmentType.WARN.toString())).iterator();
                        while (cursor.hasNext()) {
                            plugin.getMongoManager().getPunishments().deleteOne(cursor.next());
                        }
                        break;
                    // For a type outside these five, nothing is deleted and only this message is
                    // sent.
                    default:
                        player.sendMessage("Invalid type of punishment.");
                        break;
                }
                // The message names the label in lower case, so the Bans button reports "All bans
                // have been wiped."
                player.sendMessage(CC.translate("&d[&9SynthCore&d] &7All &e" + name.toLowerCase() + " &7have been wiped."));
            });
        }
    }
}
