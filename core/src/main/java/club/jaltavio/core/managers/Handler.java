/*
 * Base class that keeps the Synth plugin passed to its constructor in a protected field, which
 * subclasses use directly.
 */
package club.jaltavio.core.managers;

import club.jaltavio.core.Synth;

import java.beans.ConstructorProperties;

public class Handler {

    protected Synth plugin;

    @ConstructorProperties({"plugin"})
    public Handler(Synth plugin) {
        this.plugin = plugin;
    }

    public Synth getPlugin() {
        return this.plugin;
    }

}
