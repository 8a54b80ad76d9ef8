package club.jaltavio.core.utilities.general;

import org.bukkit.Bukkit;

public class ServerUtils {

    /**
     * The server's version package between dots, ".v1_8_R3." for
     * org.bukkit.craftbukkit.v1_8_R3.CraftServer, so "org.bukkit.craftbukkit" + it + "entity..."
     * names a class of that version.
     */
    public static final String SERVER_PACKAGE_VERSION;

    static {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        SERVER_PACKAGE_VERSION = "." + name.substring(name.lastIndexOf('.') + 1) + ".";
    }
}
