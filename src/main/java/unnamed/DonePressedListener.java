package unnamed;

/**
 * Told when the keyboard's Done action is pressed in a KBAwareEditText.
 */
public interface DonePressedListener {
    void perform();
}
