/*
 * Change callback for the remote meme picker that reloads its list on the UI thread.
 */
package unnamed;

import com.quarolin.android.app.ui.fragment.RemoteMemePickerListViewFragment;

public class RemoteChangeListener implements RemoteChangeCallback {
    final RemoteMemePickerListViewFragment fragment;

    public RemoteChangeListener(RemoteMemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        // if something happened, need to ingest into adapter.
        if (!RemoteMemePickerListViewFragment.isPaused(fragment) && (fragment.getActivity() != null)) {
            // Nothing is posted while the fragment is paused, has no activity, or has no memes
            // yet.
            if (RemoteMemePickerListViewFragment.getMemes(fragment) != null) {
                fragment.getActivity().runOnUiThread(RemoteMemePickerListViewFragment.getReloadMemesRunnable(fragment));
            }
        }
    }
}
