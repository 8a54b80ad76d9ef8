// Stand-in for the nick plug-in: its static instance and API.
package net.haoshoku.nick;

import net.haoshoku.nick.api.NickAPI;

public class NickPlugin {
    private static final NickPlugin PLUGIN = new NickPlugin();
    private final NickAPI api = new NickAPI();

    public static NickPlugin getPlugin() { return PLUGIN; }
    public NickAPI getAPI() { return api; }
}
