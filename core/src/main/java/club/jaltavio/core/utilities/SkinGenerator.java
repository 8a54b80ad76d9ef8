package club.jaltavio.core.utilities;

import club.jaltavio.core.Synth;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks a skin owner's name from disguise.yml's "Skins" list ("nickname:display" entries).
 */
public class SkinGenerator {

    public static String generate() {
        List<String> skins = Synth.instance.getDisguiseFile().getStringList("Skins");
        return skins.get(ThreadLocalRandom.current().nextInt(skins.size())).split(":")[0];
    }
}
