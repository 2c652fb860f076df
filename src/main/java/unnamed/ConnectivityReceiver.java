/*
 * Bound to one list fragment: on every broadcast it asks the ConnectivityManager for the active
 * network and calls the fragment's static refreshIfStale only when one exists and is connected. A
 * broadcast with no active network, or one not connected, does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarolin.android.app.ui.fragment.RemoteMemePickerListViewFragment;

/**
 * When the device gets a connected network, the fragment fetches its list again if it is stale.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    final RemoteMemePickerListViewFragment fragment;

    public ConnectivityReceiver(RemoteMemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            RemoteMemePickerListViewFragment.refreshIfStale(fragment);
        }
    }
}
