package unnamed;

/**
 * Told when a caption of the MemeEditor is tapped.
 */
public interface EditTextClickListener {
    void onEditTextClick();
}
