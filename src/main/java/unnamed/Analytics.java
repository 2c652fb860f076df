/*
 * Static wrappers that pass EventReporter.report a fixed event name and one value, leaving the
 * third argument null. logError instead logs the text at error level and reports it with a null
 * value and the text as third argument. log only writes to logcat at debug level under the same
 * tag.
 */
package unnamed;

import android.util.Log;

/**
 * Named usage events, each reported through EventReporter, and the app's log.
 */
public class Analytics {
    private static final String TAG = "Quarolin";

    public static void trackDensity(float density) {
        EventReporter.report("density", String.valueOf(density), null);
    }

    public static void trackEvent(String event) {
        EventReporter.report("event", event, null);
    }

    public static void trackShare(String network) {
        EventReporter.report("share", network, null);
    }

    public static void trackShareTarget(String packageName) {
        EventReporter.report("share_target", packageName, null);
    }

    public static void trackMemeCreated() {
        EventReporter.report("meme_created", null, null);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
        EventReporter.report("error", null, message);
    }
}
