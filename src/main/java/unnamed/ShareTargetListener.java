/*
 * Share-target listener that only records analytics: a generic share event, then the chosen app's
 * package when the intent names a component.
 */
package unnamed;

import android.content.Intent;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.quarolin.android.app.ui.fragment.ShareFragment;

public class ShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final ShareFragment fragment;

    public ShareTargetListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
        Analytics.trackShare("Other social networks");
        if (intent != null && intent.getComponent() != null) {
            Analytics.trackShareTarget(intent.getComponent().getPackageName());
        }
        // Returning false does not tell the provider that the intent was handled.
        return false;
    }
}
