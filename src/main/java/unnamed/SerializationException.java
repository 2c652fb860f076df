package unnamed;

/**
 * Thrown when a string can't be read back into an object.
 */
public class SerializationException extends Exception {
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
