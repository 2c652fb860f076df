package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.IntentCompat;

/**
 * The intent that starts a component's main activity.
 */
public class ComponentIntents {
    public static Intent createIntent(ComponentName name) {
        return IntentCompat.makeMainActivity(name);
    }
}
