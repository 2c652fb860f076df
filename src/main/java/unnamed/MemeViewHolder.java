/*
 * Caches a row's name, thumbnail and progress views; MemeListAdapter stores it as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MemeViewHolder {
    final MemeListAdapter adapter;
    TextView nameView;
    ImageView thumbnailView;
    ProgressBar progressBar;

    public MemeViewHolder(MemeListAdapter adapter) {
        this.adapter = adapter;
    }
}
