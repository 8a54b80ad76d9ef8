/*
 * Asks the NameMC API whether a player has liked the server named in the core config. Each answer
 * is cached per UUID for five minutes in two static maps that always receive the same keys
 * together.
 */
package club.jaltavio.core.utilities.namemc;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.general.DateUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class NameMCVerification {
    public static Map<UUID, Long> NAME_MC_CACHE_EXPIRY = new HashMap<>();
    public static Map<UUID, Boolean> NAME_MC_CACHE_VALUES = new HashMap<>();

    public static boolean isVerified(UUID uuid) {
        if (NAME_MC_CACHE_EXPIRY.containsKey(uuid)) {
            Long expiresAt = NAME_MC_CACHE_EXPIRY.get(uuid);

            // An entry counts while the current time is at or before its expiry. Expired entries
            // stay in the maps until a successful refetch overwrites them.
            if (System.currentTimeMillis() <= expiresAt) {
                return NAME_MC_CACHE_VALUES.get(uuid);
            }
        }

        try {
            // The "\\A" delimiter makes the scanner's next() return the whole response body as one
            // token.
            Scanner scanner = new Scanner(new URL("https://api.namemc.com/server/" + Synth.instance.getCoreConfig().getString("name-mc.server-name") +"/likes?profile=" + uuid.toString()).openStream()).useDelimiter("\\A");

            try {
                // parseBoolean yields true only for "true" in any case, so any other body is
                // cached as not verified.
                boolean verified = Boolean.parseBoolean(scanner.next());
                NAME_MC_CACHE_EXPIRY.put(uuid, System.currentTimeMillis() + DateUtils.parseTime("5m"));
                NAME_MC_CACHE_VALUES.put(uuid, verified);

                return verified;
            } finally {
                if(scanner != null) {
                    scanner.close();
                }
            }
        } catch (IOException ignored) {
            // Unreachable host: not verified.
        }

        // IOException failures are not cached, so the next call for that player tries the request
        // again.
        return false;
    }
}
