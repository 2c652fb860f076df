/*
 * Back-press handler that puts the editor fragment into mode 2, the same mode the done and enter
 * handlers switch to.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorDismissAction implements BackPressedListener {
    final EditorFragment fragment;

    public EditorDismissAction(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        EditorFragment.applyMode(fragment, 2);
    }
}
