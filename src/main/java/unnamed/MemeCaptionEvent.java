package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Bus event that carries the saved image tag, as its caption, together with the editor that
 * produced it.
 */
public class MemeCaptionEvent {
    final EditorFragment editor;

    public MemeCaptionEvent(EditorFragment editor, String caption) {
        this.editor = editor;
        this.caption = caption;
    }

    public String caption;
}
