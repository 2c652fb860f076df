/*
 * Process-wide bitmap cache: one instance, created when the class loads, owns a size-bounded
 * memory cache and a loader thread that its constructor starts. On a miss, loadBitmap queues a
 * BitmapLoadTask that carries the caller's handler and returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

public class BitmapCache {
    BitmapSizeCache memoryCache;
    private static BitmapCache instance = new BitmapCache();
    private boolean loaded;
    private BitmapLoader loader;


    public static BitmapCache getInstance() {
        return instance;
    }

    private BitmapCache() {
        // maxMemory is in bytes, so this is kilobytes, and the cache gets a quarter of it; for
        // example, a 64 MB limit gives 65536 and a cache size of 16384.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        memoryCache = new BitmapSizeCache(cacheSize);
        loaded = false;
        this.loader = new BitmapLoader(this);
        loader.start();
    }

    public Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    public Bitmap loadBitmap(ImageSource source, String key, Handler handler, Bundle extra, int maxWidth, int maxHeight) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            BitmapLoadTask loadTask = new BitmapLoadTask(this, source, key, handler, extra, maxWidth, maxHeight);
            loader.enqueue(loadTask);
        }
        return bitmap;
    }
}
