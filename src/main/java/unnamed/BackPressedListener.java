package unnamed;

/**
 * Told when the back key is released in a KBAwareEditText.
 */
public interface BackPressedListener {
    void onBackPressed();
}
