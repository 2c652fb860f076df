package unnamed;

import com.quarolin.android.app.ui.fragment.EditorFragment;

/**
 * Bus event that carries the saved image's file URI together with the editor that
 * produced it.
 */
public class MemeCaptionEvent {
    final EditorFragment editor;

    public MemeCaptionEvent(EditorFragment editor, String uri) {
        this.editor = editor;
        this.uri = uri;
    }

    public String uri;
}
