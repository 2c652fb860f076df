/*
 * Runnable that calls the remote picker fragment's refreshList, so the refresh can be posted to a
 * view or thread.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.RemoteMemePickerListViewFragment;

public class RemoteRefreshTask implements Runnable {
    final RemoteMemePickerListViewFragment fragment;

    public RemoteRefreshTask(RemoteMemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshList();
    }
}
