package club.jaltavio.core.tasks;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.Tasks;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * While the GUI freeze is in use (the plain freeze command is turned off in settings.yml), each run
 * reopens the freeze screen, on the main thread, for frozen players who have closed it.
 */
public class GUIFreezeTask implements Runnable {

    private final Synth plugin = Synth.instance;

    @Override
    public void run() {
        if (plugin.getCommandsHandler().isFreezeCommand()) return;
        Tasks.run(plugin, () -> Utilities.getOnlinePlayers().forEach(player -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (playerData != null && playerData.isFrozen()
                    && !(player.getOpenInventory().getTopInventory().getHolder() instanceof FreezeMenu)) {
                new FreezeMenu().open(player);
            }
        }));
    }

    /** One item showing the freeze message; the menu listener keeps it from being taken. */
    private static class FreezeMenu extends SynthMenu {

        @Override
        public String getName(Player player) {
            return "&cYou are frozen";
        }

        @Override
        public List<Slot> getSlots(Player player) {
            return Collections.singletonList(new Slot() {
                @Override
                public ItemStack getItem(Player player) {
                    return new ItemBuilder(Material.PACKED_ICE).setName("&c&lYou are frozen")
                            .setLore(plugin.getCoreConfig().getStringList("freeze-message")).toItemStack();
                }

                @Override
                public int getSlot() {
                    return 4;
                }
            });
        }
    }
}
