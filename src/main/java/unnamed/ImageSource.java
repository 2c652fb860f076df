package unnamed;

import java.io.InputStream;

/**
 *
 * Interface for lazy-loading sources. openStream() must return a fresh, new
 * InputStream (i.e. it should never return the same one).
 *
 */

public interface ImageSource {

    /**
     * Each call returns a new stream the caller must close, or null on failure.
     */
    public InputStream openStream();
    public void preload();
    public boolean isCached();

}
