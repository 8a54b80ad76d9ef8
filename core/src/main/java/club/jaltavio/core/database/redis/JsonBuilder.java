/*
 * Wraps one Gson JsonObject so that properties can be added in a chain.
 */
package club.jaltavio.core.database.redis;

import com.google.gson.JsonObject;

/**
 * Chains properties into the JsonObject a packet sends; get returns that object.
 */
public class JsonBuilder {

    /**
     * A single object per builder; get returns this same instance, and adding a property that is
     * already present replaces its value.
     */
    private final JsonObject json = new JsonObject();

    public JsonBuilder addProperty(String property, String value) {
        json.addProperty(property, value);
        return this;
    }

    public JsonBuilder addProperty(String property, Number value) {
        json.addProperty(property, value);
        return this;
    }

    public JsonBuilder addProperty(String property, Boolean value) {
        json.addProperty(property, value);
        return this;
    }

    public JsonObject get() {
        return json;
    }
}
