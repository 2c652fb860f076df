package unnamed;

import android.widget.EditText;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Handles taps on the image itself. In state 2 it focuses the edit text in use, or the top one
 * when no edit text is current. In any other state it switches to state 2.
 */
public class EditorFallbackTapListener implements ImageTapListener {
    final EditorFragment fragment;

    public EditorFallbackTapListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTap() {
        if (EditorFragment.getState(fragment) == 2) {
            if (EditorFragment.getCurrentEditText(fragment) != null) {
                EditorFragment.focusEditText(fragment, (EditText) EditorFragment.getCurrentEditText(fragment));
            } else {
                EditorFragment.focusEditText(fragment, (EditText) EditorFragment.getTopEditText(fragment));
            }
        } else {
            EditorFragment.setState(fragment, 2);
        }
    }
}
