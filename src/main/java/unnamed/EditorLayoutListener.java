/*
 * Global layout callback that finishes setting up the meme editor once it has a real size, and
 * keeps the caption being edited in view. The first pass with nonzero width and height sets the
 * watermark flag, a background image source scaled to the view, and a minimum text size; later
 * passes skip this. In mode 1, every layout posts a delayed scroll toward the current caption.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorFragment fragment;
    /**
     * Set after the one-time setup, so that setup runs at most once per listener.
     */
    private boolean laidOut;

    public EditorLayoutListener(EditorFragment fragment) {
        this.fragment = fragment;
        laidOut = false;
    }

    @Override
    public void onGlobalLayout() {
        // Early layout passes can report a zero size; setup waits, because the image source and
        // the text size both depend on these dimensions.
        if ((EditorFragment.getMemeEditor(fragment).getWidth() == 0) || (EditorFragment.getMemeEditor(fragment).getHeight() == 0)) {
            return;
        }
        if (!laidOut) {
            EditorFragment.getMemeEditor(fragment).setShouldDrawWatermark(!EditorFragment.getMeme(fragment).isWatermarked);
            // set the background
            Meme meme = EditorFragment.getMeme(fragment);
            EditorFragment.getMemeEditor(fragment).setImageSource(
                    meme.getInputStreamFactory(),
                    EditorFragment.getMemeEditor(fragment).getWidth(),
                    EditorFragment.getMemeEditor(fragment).getHeight());

            // The minimum text size is 6% of the image width; for example, 700 px wide gives 0.6 ×
            // 700 / 10 = 42.
            EditorFragment.getMemeEditor(fragment).setMinimumTextSize((0.6F * EditorFragment.getMemeEditor(fragment).getImageWidth()) / 10);
            laidOut = true;
        }
        if (EditorFragment.getMode(fragment) == 1) {
            if (EditorFragment.getCurrentEditor(fragment) == EditorFragment.getBottomEditor(fragment)) {
                // Waits 200 ms so the layout settles before the caption is scrolled into view.
                EditorFragment.getMemeEditor(fragment).postDelayed(EditorFragment.getScrollToBottomRunnable(fragment), 200);
            } else if (EditorFragment.getCurrentEditor(fragment) == EditorFragment.getTopEditor(fragment)) {
                // If the current editor is neither caption, for example null, no scroll is posted.
                EditorFragment.getMemeEditor(fragment).postDelayed(EditorFragment.getScrollToTopRunnable(fragment), 200);
            }
        }
    }
}
