/*
 * Copies the bottom caption field into the fragment's meme editor; after each edit, the field's
 * whole current text becomes the bottom text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarolin.android.app.ui.fragment.EditorFragment;

public class BottomTextWatcher implements TextWatcher {
    final EditorFragment fragment;

    public BottomTextWatcher(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Sends the full text rather than the changed range, so typing, deleting and pasting all
        // take the same path.
        EditorFragment.getMemeEditor(fragment).setBottomText(editable.toString());
    }
}
