package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 * Picks the intent strategy once, by API level: 15 and up, 11 to 14, and below 11.
 */
public class ComponentIntents {
    private static IntentStrategy factory;

    static {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 15) {
            factory = new IntentStrategyIcs();
        } else if (currentApiVersion >= 11) {
            factory = new IntentStrategyHoneycomb();
        } else {
            factory = new IntentStrategyLegacy();
        }
    }

    public static Intent createIntent(ComponentName name) {
        return factory.createIntent(name);
    }
}
