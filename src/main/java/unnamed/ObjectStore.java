/*
 * Converts objects to and from strings through one lazily created serializer; get returns null
 * instead of throwing when deserialization fails.
 */
package unnamed;

public class ObjectStore {

	private static Serializer serializer;
	
	public static Object get(String value, Class<?> cls)  {
		ensureSerializer();
		Object obj = null;
		try {
			obj = serializer.deserialize(value, cls);
		} catch (SerializationException e) {
		}
		return obj;
	}
	
	public static String serialize(Object obj) {
		ensureSerializer();
		return serializer.serialize(obj);
	}
	
	private static void ensureSerializer() {
		if (serializer == null) {
			serializer = new SerializerFactory().create();
		}
	}

}
