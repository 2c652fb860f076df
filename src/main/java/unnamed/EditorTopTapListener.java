/*
 * Handles taps on the top caption: in mode 2 the tap opens the keyboard on the top editor, and
 * otherwise it switches to mode 2 first.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorTopTapListener implements EditTextClickListener {
    final EditorFragment fragment;

    public EditorTopTapListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEditTextClick() {
        if (EditorFragment.getMode(fragment) == 2) {
            EditorFragment.showKeyboard(fragment, EditorFragment.getTopEditor(fragment));
        } else {
            EditorFragment.applyMode(fragment, 2);
        }
    }
}
