/*
 * Holds a rank's slot, name, main colour and chat format in final fields, with a Lombok getter for
 * each.
 */
package club.jaltavio.core.disguise.rank;

import lombok.Getter;

@Getter
public class Rank {
    private final Integer slot;
    private final String name;
    private final String maincolor;
    private final String chatformat;
    

    public Rank(final Integer slot, final String name, final String maincolor, final String chatformat) {
        this.slot = slot;
        this.name = name;
        this.maincolor = maincolor;
        this.chatformat = chatformat;
    }
}
