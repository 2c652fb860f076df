/*
 * Forwards the keyboard's Done action from a KBAwareEditText to that field's done-pressed
 * listener, when one is set.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quarolin.android.app.ui.widget.KBAwareEditText;

public class KBEditorActionListener implements TextView.OnEditorActionListener {
    final KBAwareEditText editText;

    public KBEditorActionListener(KBAwareEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Both paths return false, so the action is never reported as handled and the view's
        // default Done handling still follows the listener.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // notify
            if (KBAwareEditText.getDonePressedListener(editText) != null) {
                KBAwareEditText.getDonePressedListener(editText).perform();
            }
            return false;
        }
        return false;
    }
}
