/*
 * Runnable that passes the fragment's current meme array back through setMemes, so that reload can
 * be posted to another thread.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.RemoteMemePickerListViewFragment;

public class RemoteLoadTask implements Runnable {
    final RemoteMemePickerListViewFragment fragment;

    public RemoteLoadTask(RemoteMemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setMemes(RemoteMemePickerListViewFragment.getMemes(fragment));
    }
}
