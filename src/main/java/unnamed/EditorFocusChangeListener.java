/*
 * Keeps the fragment's current-editor reference and its mode in step with caption focus.
 */
package unnamed;

import android.view.View;

import com.quarolin.android.app.ui.fragment.EditorFragment;
import com.quarolin.android.app.ui.widget.KBAwareEditText;

public class EditorFocusChangeListener implements View.OnFocusChangeListener {
    final EditorFragment fragment;

    public EditorFocusChangeListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A gained focus records the view as the current editor and enters mode 1; the cast
        // requires that this listener is only set on KBAwareEditText views.
        if (hasFocus) {
            EditorFragment.setCurrentEditor(fragment, (KBAwareEditText) view);
            EditorFragment.applyMode(fragment, 1);
        } else if (!EditorFragment.getBottomEditor(fragment).isFocused()
                && !EditorFragment.getTopEditor(fragment).isFocused()) {
            // Mode 2 is entered only when neither caption holds focus, so a loss does not end mode
            // 1 while the other caption is focused.
            EditorFragment.applyMode(fragment, 2);
        }
    }
}
