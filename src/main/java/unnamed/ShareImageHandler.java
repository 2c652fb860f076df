/*
 * Handler for the share screen: on any message, it looks up the fragment's URI in BitmapCache and
 * shows the result. If the bitmap is not cached yet, the image is set to null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.quarolin.android.app.ui.fragment.ShareFragment;

public class ShareImageHandler extends Handler {
    final ShareFragment fragment;

    public ShareImageHandler(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bitmap b = BitmapCache.getInstance().getCachedBitmap(ShareFragment.getUri(fragment));
        ShareFragment.getImageView(fragment).setImageBitmap(b);
    }
}
