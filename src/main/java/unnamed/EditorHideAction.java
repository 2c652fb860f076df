/*
 * Done-pressed listener that switches the editor fragment to mode 2, as the back and enter
 * handlers do.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorHideAction implements DonePressedListener {
    final EditorFragment fragment;

    public EditorHideAction(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void perform() {
        EditorFragment.applyMode(fragment, 2);
    }
}
