/*
 * Wraps one Gson instance. deserialize turns Gson's JsonParseException into the checked
 * SerializationException, so callers must handle malformed JSON; Gson returns null for a null
 * string.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns objects into JSON and back, by their field names.
 */
public class Serializer {
    private final Gson gson;

    Serializer(Gson gson) {
        this.gson = gson;
    }

    public String serialize(Object obj) {
        return gson.toJson(obj);
    }

    public Object deserialize(String value, Class<?> cls) throws SerializationException {
        try {
            return gson.fromJson(value, cls);
        } catch (JsonParseException e) {
            throw new SerializationException(e);
        }
    }
}
