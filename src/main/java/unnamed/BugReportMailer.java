/*
 * Builds support emails with ShareCompat's intent builder and lets the user pick a mail app from a
 * chooser. The three public methods differ only in recipient, subject, body resources and, for
 * meme suggestions, an attached stream. Each one appends the same device footer from
 * buildDeviceInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;

import com.quarolin.android.R;

public class BugReportMailer {
    public static void sendBugReport(Activity activity) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.addEmailTo("support+android@mailer.example");
        builder.setSubject(activity.getString(R.string.report_bug_subject));
        builder.setText(activity.getString(R.string.report_bug_message) + buildDeviceInfo(activity));
        builder.setType("plain/text");
        builder.startChooser();
    }

    public static void sendSuggestion(Activity activity) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.addEmailTo("support+android@mailer.example");
        builder.setSubject(activity.getString(R.string.suggestion_subject));
        builder.setText(activity.getString(R.string.suggestion_message) + buildDeviceInfo(activity));
        builder.setType("plain/text");
        builder.startChooser();
    }

    public static void suggestMeme(Activity activity, Uri attachment) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.addEmailTo("support+suggest@mailer.example");
        builder.setSubject(activity.getString(R.string.suggest_meme_subject));
        builder.setText(activity.getString(R.string.suggest_meme_message) + buildDeviceInfo(activity));
        builder.setType("plain/text");
        // The attachment URI goes in as the intent's stream extra, so the receiving mail app has
        // to be able to open it.
        builder.setStream(attachment);
        builder.startChooser();
    }

    /**
     * Gives the app version name, the manufacturer and model, and the OS release; the version
     * stays empty if the package lookup throws.
     */
    private static String buildDeviceInfo(Activity activity) {
        String brand = Build.MANUFACTURER + " " + Build.MODEL;
        String swVersion = Build.VERSION.RELEASE;

        String appVersion = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Four newlines and a dash rule separate the footer from the message, giving for example
        // "App version: 1.0" and then "Maker Model (4.4)".
        return String.format("\n\n\n\n---------------\nApp version: %s\n%s (%s)", appVersion, brand, swVersion);
    }
}
