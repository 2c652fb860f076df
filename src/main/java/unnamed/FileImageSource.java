/*
 * Image source for a file path that reads through the disk cache: a miss copies the file into the
 * cache, and streams are then opened on the cached copy.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileImageSource implements ImageSource {

    private String path;
    private DiskCache cache;

    public FileImageSource(String p) {
        this.path = p;
        // DiskCache.init must already have run, since the instance is captured here.
        this.cache = DiskCache.getInstance();
    }

    @Override
    public InputStream openStream() {
        InputStream stream = null;

        try {
            // On a miss, the file is copied in and reopened from the cache; a missing file gives
            // null, as does a failed copy, since the cache then holds no entry.
            if ((stream = this.cache.openRead(this.path)) == null) {
                this.cache.put(this.path, new BufferedInputStream(
                            new FileInputStream(this.path)));
                stream = this.cache.openRead(this.path);
            }
        } catch (FileNotFoundException e) {
            stream = null;
        }

        return stream;
    }

    @Override
    public void preload() {
        // Only the copy into the disk cache is wanted, so the stream is closed at once.
        try (InputStream stream = this.openStream()) {
        } catch (IOException e) {
        }
    }

    @Override
    public boolean isCached() {
        // True once a cached copy exists under this path.
        return this.cache.contains(this.path);
    }

}
