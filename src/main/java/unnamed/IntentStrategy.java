package unnamed;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Builds the intent that starts a component's main activity.
 */
public interface IntentStrategy {
    Intent createIntent(ComponentName name);
}
