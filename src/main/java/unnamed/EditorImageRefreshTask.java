package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Runnable that scrolls the editor's meme view to its bottom, where the bottom caption is.
 */
public class EditorImageRefreshTask implements Runnable {
    final EditorFragment fragment;

    public EditorImageRefreshTask(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EditorFragment.getMemeEditor(fragment).scrollToBottom();
    }
}
