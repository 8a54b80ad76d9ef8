package club.jaltavio.core.values;

import club.jaltavio.core.Synth;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class Permission {
    private String permission;
    private String server;
    private boolean global;

    /**
     * Check if the permission is available on current server.
     * 
     * @return Returns if the current server can access this permission.
     */
    public boolean isAvailable() {
        // A global permission applies on every server; otherwise a server must be set and match
        // the current server name, ignoring case.
        if (global) return true;
        if (server == null) return false;
        
        return Synth.instance.getEssentialsManagement().getServerName().equalsIgnoreCase(server);
    }
}
