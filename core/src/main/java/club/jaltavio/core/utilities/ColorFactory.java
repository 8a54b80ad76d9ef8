package club.jaltavio.core.utilities;

import java.awt.Color;

/**
 * Reads a colour written in a config file: a java.awt.Color constant name ("RED", "orange") or a
 * hex code ("#FF5555").
 */
public class ColorFactory {

    public static Color valueOf(String name) {
        if (name.startsWith("#")) return Color.decode(name);
        try {
            return (Color) Color.class.getField(name.toUpperCase()).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown colour: " + name, e);
        }
    }
}
