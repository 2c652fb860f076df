/*
 * false maps to GONE, not INVISIBLE, so a hidden view takes no space.
 */
package unnamed;

import android.view.View;

public class VisibilityUtils {
    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
