package club.jaltavio.core.tasks;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.Tasks;

import org.bukkit.entity.Player;

/**
 * Each run resends every online player's inventory to them, on the main thread.
 */
public class InventoryUpdateTask implements Runnable {

    private final Synth plugin = Synth.instance;

    @Override
    public void run() {
        Tasks.run(plugin, () -> Utilities.getOnlinePlayers().forEach(Player::updateInventory));
    }
}
