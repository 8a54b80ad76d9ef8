/*
 * Builds the single static NametagHandler, whose adapter rebuilds the tag list from all online
 * players whenever it is asked. handleNametag must run before getNametagHandler returns anything
 * but null. Each player's tag color comes from DisguiseManager.rankcache when the nick plugin
 * reports them nicked, and otherwise from the rank SynthAPI returns for their UUID. Whether the
 * lobby and party filter applies is fixed once, at the moment handleNametag runs.
 */
package club.jaltavio.core.nametags;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.disguise.DisguiseManager;
import club.jaltavio.core.utilities.apis.ArrayAPI;

import java.util.ArrayList;
import java.util.List;

import net.haoshoku.nick.NickPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class NametagEngine {

    /**
     * Stays null until handleNametag has run, and is replaced each time it runs again.
     */
    public static NametagHandler nametagHandler;

    public static void handleNametag() {
        // The plugin lookup happens once here and the adapter captures the result, so the filter
        // choice does not change until handleNametag is called again.
        boolean arrayPresent = Bukkit.getPluginManager().getPlugin("") != null;

         nametagHandler = new NametagHandler(Synth.instance, new NametagAdapter() {

                    @Override
                    public List<BufferedNametag> getPlate(Player toRefresh) {
                        List<BufferedNametag> nametags = new ArrayList<>();
                        for (Player loopPlayer : Bukkit.getOnlinePlayers()) {
                            // Nicked players take their display color from the disguise rank cache
                            // rather than their real rank.
                            if (NickPlugin.getPlugin().getAPI().isNicked(loopPlayer)) {
                                // When arrayPresent is set, only players who are in the lobby and have no
                                // party get a tag; the rest are left out of the list.
                                if(arrayPresent) {
                                    if (ArrayAPI.isPlayerInLobby(loopPlayer) && !ArrayAPI.hasParty(loopPlayer)) {
                                        // The third and fourth constructor arguments are the same
                                        // for every entry: an empty string and false.
                                        nametags.add(new BufferedNametag(
                                                loopPlayer.getName(),
                                                DisguiseManager.rankcache.get(loopPlayer.getUniqueId()).getDisplayColor(),
                                                "",
                                                false,
                                                loopPlayer
                                        ));
                                    }
                                }else{
                                    nametags.add(new BufferedNametag(
                                            loopPlayer.getName(),
                                            DisguiseManager.rankcache.get(loopPlayer.getUniqueId()).getDisplayColor(),
                                            "",
                                            false,
                                            loopPlayer
                                    ));
                                }
                            }else {
                                // The same lobby-and-no-party filter as the nicked branch, but
                                // with the color taken from the player's real rank.
                                if(arrayPresent) {
                                    if (ArrayAPI.isPlayerInLobby(loopPlayer) && !ArrayAPI.hasParty(loopPlayer)) {
                                        nametags.add(new BufferedNametag(
                                                loopPlayer.getName(),
                                                SynthAPI.INSTANCE.getPlayerRank(loopPlayer.getUniqueId()).getDisplayColor(),
                                                "",
                                                false,
                                                loopPlayer
                                        ));
                                    }
                                }else{
                                    nametags.add(new BufferedNametag(
                                            loopPlayer.getName(),
                                            SynthAPI.INSTANCE.getPlayerRank(loopPlayer.getUniqueId()).getDisplayColor(),
                                            "",
                                            false,
                                            loopPlayer
                                    ));
                                }
                            }
                        }
                        // The toRefresh argument is never read, so each viewer gets the same list
                        // of every included online player.
                        return nametags;
                    }

                    @Override
                    public boolean showHealthBelowName(Player toRefresh) {
                        // Health below the name is never shown for any player.
                        return false;
                    }
                });

    }



    public static NametagHandler getNametagHandler() {
        return nametagHandler;
    }
}
