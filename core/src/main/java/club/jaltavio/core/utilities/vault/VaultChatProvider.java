package club.jaltavio.core.utilities.vault;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.database.redis.packet.implement.rank.RankUpdatePacket;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.function.Consumer;
import java.util.function.Function;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Vault chat provider: a player's prefix and suffix are those of their highest rank (online players
 * only, as in VaultProvider), a group's those of the rank of that name. Setting a group's prefix or
 * suffix changes and stores the rank; players have no prefix of their own, so player setters do
 * nothing. Groups are answered by the VaultProvider given to Vault's Chat.
 */
public class VaultChatProvider extends Chat {

    private final VaultProvider provider;
    private final Synth plugin;

    public VaultChatProvider(VaultProvider provider, Synth plugin) {
        super(provider);
        this.provider = provider;
        this.plugin = plugin;
    }

    private String ofPlayer(String playerName, Function<RankData, String> value) {
        Player player = Bukkit.getPlayer(playerName);
        return player == null ? "" : CC.translate(value.apply(SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId())));
    }

    private String ofGroup(String group, Function<RankData, String> value) {
        RankData rank = plugin.getRankManagement().getRank(group);
        return rank == null ? "" : CC.translate(value.apply(rank));
    }

    private void setGroup(String group, Consumer<RankData> change) {
        RankData rank = plugin.getRankManagement().getRank(group);
        if (rank == null) return;
        change.accept(rank);
        Tasks.runAsync(plugin, () -> {
            rank.save();
            new RankUpdatePacket(rank.getName()).send();
        });
    }

    @Override
    public String getName() {
        return provider.getName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getPlayerPrefix(String world, String playerName) {
        return ofPlayer(playerName, RankData::getPrefix);
    }

    @Override
    public void setPlayerPrefix(String world, String playerName, String prefix) {
    }

    @Override
    public String getPlayerSuffix(String world, String playerName) {
        return ofPlayer(playerName, RankData::getSuffix);
    }

    @Override
    public void setPlayerSuffix(String world, String playerName, String suffix) {
    }

    @Override
    public String getGroupPrefix(String world, String group) {
        return ofGroup(group, RankData::getPrefix);
    }

    @Override
    public void setGroupPrefix(String world, String group, String prefix) {
        setGroup(group, rank -> rank.setPrefix(prefix));
    }

    @Override
    public String getGroupSuffix(String world, String group) {
        return ofGroup(group, RankData::getSuffix);
    }

    @Override
    public void setGroupSuffix(String world, String group, String suffix) {
        setGroup(group, rank -> rank.setSuffix(suffix));
    }
}
