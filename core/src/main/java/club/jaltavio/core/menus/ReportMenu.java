/*
 * Builds a 27-slot report menu about one target player, with seven reason books in slots 10 to 16
 * and glass in the rest. Clicking a book fires a cancellable PlayerReportEvent. If the event is
 * not cancelled, the click confirms to the reporter, broadcasts a formatted notice over a packet
 * to holders of synth.reports.see, sends a save packet with the report's fields, starts the
 * reporter's report cooldown and closes the menu. The target field is shared by the title and
 * every slot.
 */
package club.jaltavio.core.menus;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.events.impl.PlayerReportEvent;
import club.jaltavio.core.api.player.GlobalPlayer;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.implement.data.ReportSavePacket;
import club.jaltavio.core.database.redis.packet.implement.other.GlobalBroadcastPermissionPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Replacement;
import club.jaltavio.core.utilities.general.DateUtils;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

@Setter @Getter
public class ReportMenu extends SynthMenu {
    
    /**
     * Read by the title and by each slot's click, so changing it through the setter redirects
     * later reports from this menu.
     */
    private Player target;
    
    /**
     * One clickable reason. The reason string carries colour codes from CC.translate, and these
     * are stripped wherever it is passed on to the event, message or packet.
     */
    @AllArgsConstructor
    @Setter @Getter
    private class ReportSlot extends Slot {
        private Material material;
        private String reason;
        private int slot;
        
        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(this.material).setName(this.reason).toItemStack();
        }
        
        @Override
        public int getSlot() {
            return slot;
        }
        
        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // The lookups, the event, the packets and the cooldown write all run in an async task;
            // the menu is closed back on the main thread.
            Tasks.runAsync(plugin, () -> {
                final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                // The target is looked up again by name as a GlobalPlayer, whose server supplies
                // the <target_server> placeholder and the reportedServer property.
                final GlobalPlayer globalPlayer = plugin.getServerManagement().getGlobalPlayer(target.getName());
                final PlayerReportEvent event = new PlayerReportEvent(player, globalPlayer, ChatColor.stripColor(reason));
    
                plugin.getServer().getPluginManager().callEvent(event);
                // A cancelled event ends the task before any message, packet or cooldown is
                // produced, and the menu is left open.
                if (event.isCancelled()) return;
                
                player.sendMessage(Language.REPORT_TO_PLAYER.toString());
                
                final Replacement replacement = new Replacement(Language.REPORT_FORMAT.toString());
                replacement.add("<player>", SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId()).getDisplayColor() + player.getName());
                replacement.add("<target>", SynthAPI.INSTANCE.getPlayerRank(globalPlayer.getUniqueId()).getDisplayColor() + globalPlayer.getName());
                replacement.add("<reason>", ChatColor.stripColor(reason));
                replacement.add("<server>", plugin.getEssentialsManagement().getServerName());
                replacement.add("<target_server>", globalPlayer.getServer());
                
                new GlobalBroadcastPermissionPacket(replacement.toString(false), "synth.reports.see").send();
                // The date and addedAt values come from separate currentTimeMillis calls, so they
                // can differ by a few milliseconds.
                new ReportSavePacket(new JsonBuilder()
                        .addProperty("date", DateUtils.getDate(System.currentTimeMillis()))
                        .addProperty("reporter", player.getName())
                        .addProperty("reason", ChatColor.stripColor(reason))
                        .addProperty("reporterServer", plugin.getEssentialsManagement().getServerName())
                        .addProperty("reportedServer", globalPlayer.getServer())
                        .addProperty("addedAt", System.currentTimeMillis())
                        .addProperty("uuid", globalPlayer.getUniqueId().toString())
                ).send();
                
                // When parsing the configured report-cooldown returns -5, the duration falls back
                // to the parse of "1m".
                long duration = DateUtils.parseDateDiff(Synth.instance.getCoreConfig().getString("report-cooldown"), false);
    
                if (duration == -5L) {
                    duration = DateUtils.parseDateDiff("1m", false);
                }
                
                // The cooldown is created with the current time and the current time minus
                // duration, then saved straight away.
                playerData.getGlobalCooldowns().createCooldown("report", System.currentTimeMillis(), System.currentTimeMillis() - duration);
                playerData.getGlobalCooldowns().saveCooldowns();
                // Closing the inventory is handed back to the main thread through Tasks.run
                // instead of being done inside the async task.
                Tasks.run(plugin, player::closeInventory);
            });
        }
    }
    
    @Override
    public String getName(Player player) {
        return CC.translate("&cReport: &7" + SynthAPI.INSTANCE.getPlayerRank(target.getUniqueId()).getDisplayColor() + target.getName());
    }
    
    @Override
    public List<Slot> getSlots(Player player) {
        final List<Slot> slots = new ArrayList<>();
        
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cCombat Hacks"), 10));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cMovement Hacks"), 11));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cOther Hacks"), 12));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cOther"), 13));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cCamping/Running"), 14));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cELO Boosting"), 15));
        slots.add(new ReportSlot(Material.BOOK, CC.translate("&cRacism"), 16));
        
        // Every index of the 27 that no reason uses gets a glass pane, so slots 0-9 and 17-26 are
        // filler.
        for (int i = 0; i < 27; i++) {
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }
        
        return slots;
    }
    
    @ConstructorProperties({"target"})
    public ReportMenu(Player target) {
        this.setUpdateInTask(true);
        this.target = target;
    }
}
