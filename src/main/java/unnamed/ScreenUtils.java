/*
 * Returns the default display's size in pixels as a Point, x the width, y the height.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
