/*
 * Registers a handler with the plugin and holds no state of its own.
 */
package club.jaltavio.core.managers.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;

public class VanishManagement extends Handler {

    public VanishManagement(Synth plugin) {
        super(plugin);
    }
}
