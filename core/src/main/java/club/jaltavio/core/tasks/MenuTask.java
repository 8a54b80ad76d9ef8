/*
 * Repeating job that refreshes each online player's open menu, but only for menus flagged to
 * update in the task.
 */
package club.jaltavio.core.tasks;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;

public class MenuTask implements Runnable {

    private final Synth plugin = Synth.instance;

    @Override
    public void run() {
        Utilities.getOnlinePlayers().forEach(player -> {
            SynthMenu synthMenu = plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId());
            // Players with no entry in the opened-menus map, or whose menu is not flagged, are
            // skipped.
            if (synthMenu != null && synthMenu.isUpdateInTask()) {
                synthMenu.update(player);
            }
        });
    }
}
