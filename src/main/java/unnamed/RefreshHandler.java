/*
 * Handler that redraws a MemeListAdapter's list when a message with what 0 arrives, and ignores
 * every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final MemeListAdapter adapter;

    RefreshHandler(MemeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            adapter.notifyDataSetChanged();
        }
    }
}
