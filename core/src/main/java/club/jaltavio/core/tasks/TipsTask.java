package club.jaltavio.core.tasks;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;

import java.util.List;

/**
 * Each run sends the next tip of settings.yml "tips.messages", in turn, to the online players who
 * have tips on.
 */
public class TipsTask implements Runnable {

    private final Synth plugin = Synth.instance;
    private int index = 0;

    @Override
    public void run() {
        List<String> tips = plugin.getCoreConfig().getStringList("tips.messages");
        if (tips.isEmpty()) return;
        String tip = CC.translate(tips.get(index++ % tips.size()));

        Utilities.getOnlinePlayers().forEach(player -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            if (playerData != null && playerData.isTipsAlerts()) player.sendMessage(tip);
        });
    }
}
