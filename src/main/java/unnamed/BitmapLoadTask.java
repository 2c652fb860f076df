package unnamed;

import android.os.Bundle;
import android.os.Handler;

/**
 * One queued load of BitmapLoader: the image to decode into the box, its cache key, and whom to
 * tell.
 */
class BitmapLoadTask {
    final ImageSource source;
    final String key;
    final Handler handler;
    final Bundle extras;
    final int targetWidth;
    final int targetHeight;

    BitmapLoadTask(BitmapCache cache, ImageSource source, String key, Handler handler, Bundle extras,
            int targetWidth, int targetHeight) {
        this.source = source;
        this.key = key;
        this.handler = handler;
        this.extras = extras;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }
}
