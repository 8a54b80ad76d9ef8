/*
 * Immutable pair of a display value and a nickname, both set once in the constructor; SkinManager
 * builds one per skin entry.
 */
package club.jaltavio.core.disguise.skin;

public class SkinData {

    private final String display;
    private final String nickname;

    public SkinData(String display, String nickname){
        this.display = display;
        this.nickname = nickname;
    }

    public String getDisplay() {
        return display;
    }

    public String getNickname() {
        return nickname;
    }
}
