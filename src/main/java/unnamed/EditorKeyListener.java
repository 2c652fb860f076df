/*
 * Key listener for the caption fields that treats Enter as finishing the edit.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorKeyListener implements View.OnKeyListener {
    final EditorFragment fragment;

    public EditorKeyListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the Enter release counts, so each press switches to mode 2 once; true consumes that
        // release, and every other event goes on to the view.
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            EditorFragment.applyMode(fragment, 2);
            return true;
        } else {
            return false;
        }
    }
}
