/*
 * Repeating job that reminds restricted players of their state. Each run goes through the online
 * players twice. The first pass sends the "freeze-message" config lines to players whose
 * PlayerData is frozen, and the second sends the "panic-message" lines to players whose panic
 * system is active. A player who is both frozen and in panic gets both sets of lines in one run.
 */
package club.jaltavio.core.tasks;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.utilities.Utilities;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class FreezeTask implements Runnable {

    private final Synth plugin = Synth.instance;

    @Override
    public void run() {
        // Players with no PlayerData are dropped, and the UUID is mapped back to a Player,
        // skipping any who are no longer online by then.
        Utilities.getOnlinePlayers().stream()
                .map(OfflinePlayer::getUniqueId)
                .map(plugin.getPlayerManagement()::getPlayerData)
                .filter(Objects::nonNull)
                .filter(PlayerData::isFrozen)
                .map(PlayerData::getUniqueId)
                .map(Bukkit::getPlayer)
                .filter(Objects::nonNull)
                .forEach(player -> plugin.getCoreConfig().getStringList("freeze-message").forEach(player::sendMessage));

        // The message list is read from the config again for each matching player, so config edits
        // apply on the next run.
        Utilities.getOnlinePlayers().stream()
                .map(OfflinePlayer::getUniqueId)
                .map(plugin.getPlayerManagement()::getPlayerData)
                .filter(Objects::nonNull)
                .filter(playerData -> playerData.getPanicSystem().isInPanic())
                .map(PlayerData::getUniqueId)
                .map(Bukkit::getPlayer)
                .filter(Objects::nonNull)
                .forEach(player -> plugin.getCoreConfig().getStringList("panic-message").forEach(player::sendMessage));
    }
}
