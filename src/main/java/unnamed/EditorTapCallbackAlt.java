package unnamed;

/**
 * Told when the MemeEditor is tapped outside its captions.
 */
public interface EditorTapCallbackAlt {
    void onEmptySpaceClick();
}
