/*
 * Loads the disguise file's "Skins" string list into a static SkinData list; the constructor
 * resets that shared list, so init must follow construction.
 */
package club.jaltavio.core.disguise.skin;

import club.jaltavio.core.Synth;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {

    public static List<SkinData> skindata;

    public SkinManager(){
        skindata = new ArrayList<>();
    }

    public void init(){
        for(String skin : Synth.instance.getDisguiseFile().getStringList("Skins")){
            // For an entry "a:b", the nickname is a and the display is b.
            skindata.add(new SkinData(skin.split(":")[1], skin.split(":")[0]));
        }
    }

    public List<SkinData> getSkindata() {
        return skindata;
    }
}
