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
        if (currentApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            factory = new IntentStrategyIcs();
        } else if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            factory = new IntentStrategyHoneycomb();
        } else {
            factory = new IntentStrategyLegacy();
        }
    }

    public static Intent createIntent(ComponentName name) {
        return factory.createIntent(name);
    }
}
