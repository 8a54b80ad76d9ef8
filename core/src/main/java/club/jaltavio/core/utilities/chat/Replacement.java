package club.jaltavio.core.utilities.chat;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.NoArgsConstructor;

/**
 * Placeholder values (e.g. "<user>" -> name) applied to a message, in the order they were added.
 */
@NoArgsConstructor
public class Replacement {

    private final Map<String, String> replacements = new LinkedHashMap<>();
    private String message;

    public Replacement(String message) {
        this.message = message;
    }

    public Replacement add(String placeholder, Object value) {
        replacements.put(placeholder, String.valueOf(value));
        return this;
    }

    /** The text with every placeholder replaced. */
    public String apply(String text) {
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    /** The message with the placeholders replaced, colour codes translated when colored. */
    public String toString(boolean colored) {
        String text = apply(message);
        return colored ? CC.translate(text) : text;
    }

    @Override
    public String toString() {
        return toString(true);
    }
}
