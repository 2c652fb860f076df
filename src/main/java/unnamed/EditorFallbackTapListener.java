/*
 * Handles taps on empty editor space, following the same two-step rule as the caption tap
 * listeners.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorFallbackTapListener implements EditorTapCallbackAlt {
    final EditorFragment fragment;

    public EditorFallbackTapListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmptySpaceClick() {
        if (EditorFragment.getMode(fragment) == 2) {
            // In mode 2, the keyboard opens on the last focused caption, or on the top caption if
            // neither has had focus yet.
            if (EditorFragment.getCurrentEditor(fragment) != null) {
                EditorFragment.showKeyboard(fragment, EditorFragment.getCurrentEditor(fragment));
            } else {
                EditorFragment.showKeyboard(fragment, EditorFragment.getTopEditor(fragment));
            }
        } else {
            EditorFragment.applyMode(fragment, 2);
        }
    }
}
