package unnamed;

import com.quarolin.android.app.model.Meme;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads memes' images and thumbnails into the disk cache, one at a time on a background thread,
 * then tells the callback. A meme still queued is not queued again.
 */
public class ImagePreloader {
    private static ImagePreloader instance = new ImagePreloader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<Meme> queued = Collections.synchronizedSet(new HashSet<Meme>());

    public static ImagePreloader getInstance() {
        return instance;
    }

    public void preload(final Meme meme, final RemoteChangeCallback callback) {
        if (!queued.add(meme)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                meme.getInputStreamFactory().preload();
                meme.getThumbnailInputStreamFactory().preload();
                queued.remove(meme);
                callback.onChanged();
            }
        });
    }
}
