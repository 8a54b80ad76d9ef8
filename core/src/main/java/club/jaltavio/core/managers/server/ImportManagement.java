/*
 * Registers a handler with the plugin and holds no state of its own.
 */
package club.jaltavio.core.managers.server;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;

public class ImportManagement extends Handler {

    public ImportManagement(Synth plugin) {
        super(plugin);
    }
}
