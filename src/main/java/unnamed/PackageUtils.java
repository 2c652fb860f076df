/*
 * isInstalled asks the PackageManager for the package's info and treats NameNotFoundException as
 * not installed; promptInstall opens a market: URI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app store's page of the package.
     */
    public static void promptInstall(Context context, String packageName) {
        // startActivity throws ActivityNotFoundException when no installed app handles market:
        // URIs.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
