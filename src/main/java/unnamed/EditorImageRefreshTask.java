package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Runnable that refreshes the image in the editor's meme view.
 */
public class EditorImageRefreshTask implements Runnable {
    final EditorFragment fragment;

    public EditorImageRefreshTask(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EditorFragment.getMemeView(fragment).refreshImage();
    }
}
