/*
 * Holds only a reference to an editor fragment; it has no behaviour.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class EditorFragmentRef {
    final EditorFragment fragment;

    public EditorFragmentRef(EditorFragment fragment) {
        this.fragment = fragment;
    }
}
