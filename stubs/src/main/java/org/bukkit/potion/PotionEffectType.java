// Stand-in for the Bukkit 1.8 API: potion effect types (a few of them).
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED"), INVISIBILITY = new PotionEffectType(14, "INVISIBILITY"),
            NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION");
    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    @Override public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
