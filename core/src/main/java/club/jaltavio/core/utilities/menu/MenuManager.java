/*
 * Keeps two per-player maps of menus keyed by player UUID, one for the menu now open and one for
 * the last opened, with getters generated by Lombok.
 */
package club.jaltavio.core.utilities.menu;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.menu.menu.SynthMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

@Getter
public class MenuManager extends Handler {

    public Map<UUID, SynthMenu> openedMenus = new HashMap<>();

    public Map<UUID, SynthMenu> lastOpenedMenus = new HashMap<>();

    public MenuManager(Synth plugin) {
        super(plugin);
    }


}
