package unnamed;

import android.view.ViewTreeObserver;

import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Does one-time setup on the first layout that has a nonzero size, then restores the field focus
 * on every later layout while the state is 1.
 */
public class EditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorFragment fragment;
    private boolean laidOut;

    public EditorLayoutListener(EditorFragment fragment) {
        this.fragment = fragment;
        laidOut = false;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts where the view is still 0 wide or tall are skipped, so the setup below never
        // runs with a zero size.
        if ((EditorFragment.getMemeView(fragment).getWidth() == 0) || (EditorFragment.getMemeView(fragment).getHeight() == 0)) {
            return;
        }
        if (!laidOut) {
            // The watermark is drawn only for memes not already marked as watermarked.
            EditorFragment.getMemeView(fragment).setShouldDrawWatermark(!EditorFragment.getMeme(fragment).isWatermarked);
            // set the background
            Meme meme = EditorFragment.getMeme(fragment);
            EditorFragment.getMemeView(fragment).loadImage(
                    meme.getInputStreamFactory(),
                    EditorFragment.getMemeView(fragment).getWidth(),
                    EditorFragment.getMemeView(fragment).getHeight());

            // For example, an image 500 wide gives a minimum text size of 0.6 × 500 / 10 = 30.
            EditorFragment.getMemeView(fragment).setMinimumTextSize((0.6F * EditorFragment.getMemeView(fragment).getImageWidth()) / 10);
            laidOut = true;
        }
        if ((EditorFragment.getState(fragment) == 1)) {
            if (EditorFragment.getCurrentEditText(fragment) == EditorFragment.getBottomEditText(fragment)) {
                // Waits 200 ms so the layout settles before focus is requested.
                EditorFragment.getMemeView(fragment).postDelayed(EditorFragment.getBottomFocusTask(fragment), 200);
            } else if (EditorFragment.getCurrentEditText(fragment) == EditorFragment.getTopEditText(fragment)) {
                EditorFragment.getMemeView(fragment).postDelayed(EditorFragment.getTopFocusTask(fragment), 200);
            }
        }
    }
}
