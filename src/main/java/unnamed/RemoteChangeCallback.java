package unnamed;

/**
 * Told, on a background thread, that a meme's images were preloaded.
 */
public interface RemoteChangeCallback {
    void onChanged();
}
