/*
 * Checked exception whose message describes why an image failed to decode or scale.
 */
package unnamed;

public class DecodeException extends Exception {
	public DecodeException(String message) {
		super(message);
	}
}
