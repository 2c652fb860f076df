/*
 * Background job that renders the edited meme at most 700 px wide and five screen heights tall. On
 * failure it posts an error toast to the UI thread. On success it saves the bitmap, dismisses the
 * dialog, records analytics and posts a MemeCaptionEvent carrying the saved URI.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class ExternalSourceImageTask implements Runnable {
    final EditorFragment fragment;
    final DialogFragment dialog;

    public ExternalSourceImageTask(EditorFragment fragment, DialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Point screen = ScreenUtils.getScreenSize(fragment.getActivity());
        int maxHeight = screen.y;
        // For example, a 1920-pixel-high screen allows a render up to 9600 pixels tall.
        Bitmap originalBitmap = EditorFragment.getMemeEditor(fragment).renderMeme(700, maxHeight * 5);
        if (originalBitmap == null) {
            fragment.runOnUiThread(new ImageErrorToastTask(this));
        } else {
            String uri = EditorFragment.saveBitmap(fragment, originalBitmap);
            dialog.dismiss();
            Analytics.trackMemeCreated();
            // Posted only after the bitmap is saved, so subscribers receive the saved file's URI.
            EventBus.getInstance().post(new MemeCaptionEvent(fragment, uri));
        }
    }
}
