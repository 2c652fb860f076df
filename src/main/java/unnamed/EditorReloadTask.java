package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Runnable that scrolls the editor's meme view to its top, where the top caption is, so it can be
 * posted to a view or thread.
 */
public class EditorReloadTask implements Runnable {
    final EditorFragment fragment;

    public EditorReloadTask(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EditorFragment.getMemeEditor(fragment).scrollToTop();
    }
}
