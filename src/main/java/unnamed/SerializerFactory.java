/*
 * Each call builds a Serializer on a new, default-configured Gson.
 */
package unnamed;

import com.google.gson.Gson;

public class SerializerFactory {
    public Serializer create() {
        return new Serializer(new Gson());
    }
}
