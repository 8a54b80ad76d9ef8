package club.jaltavio.core.utilities;

import club.jaltavio.core.Synth;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

/**
 * Picks a disguise name from disguise.yml's "Names" list, skipping names of online players.
 */
public class NickGenerator {

    public static String generate() {
        List<String> names = Synth.instance.getDisguiseFile().getStringList("Names").stream()
                .filter(name -> Bukkit.getPlayerExact(name) == null).collect(Collectors.toList());
        return names.get(ThreadLocalRandom.current().nextInt(names.size()));
    }
}
