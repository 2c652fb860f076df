/*
 * Robolectric tests of ShareActivity in native graphics mode. share() installs the given package
 * names in the shadow package manager, writes a 60 × 40 JPEG to the cache dir, starts the screen
 * with that file's URI in the "uri" extra and keeps the URI in a field for later checks.
 * shownNetworks reports which of five network buttons are visible, in the array's order rather
 * than on-screen order. Tests check the preview, which three network buttons appear, the send
 * intent from an installed network, the install prompt for a missing app, and the preview fallback
 * for content URIs.
 */
package com.quarolin.android;

import static com.quarolin.android.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.quarolin.android.app.ui.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The share screen: its preview, its choice of network buttons and what a button does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The order here is the order shownNetworks reports, and the order the visibility rule picks
     * from.
     */
    private static final int[] NETWORKS = { R.id.facebookBtn, R.id.twitterBtn, R.id.gplusBtn, R.id.instagramBtn, R.id.whatsappBtn };
    /**
     * Holds the URI from the most recent share() call.
     */
    private String uri;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private ShareActivity share(String... installed) throws Exception {
        for (String name : installed) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        // Putting the install count in the file name gives calls with different counts in one test
        // their own files.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meme_" + installed.length + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        uri = Uri.fromFile(image).toString();
        return TestSupport.start(ShareActivity.class, new Intent().putExtra("uri", uri));
    }

    private static List<Integer> shownNetworks(ShareActivity screen) {
        List<Integer> shown = new ArrayList<>();
        for (int id : NETWORKS) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    @Test
    public void previewsAndSendsToInstalledAppsOrPromptsInstall() throws Exception {
        ShareActivity screen = share("com.twitter.android", "com.whatsapp");

        ImageView preview = (ImageView) screen.findViewById(R.id.previewImage);
        waitFor(() -> preview.getDrawable() != null);
        // Three buttons show: the two installed apps (second and fifth) plus the first uninstalled
        // one, which fills the third place.
        assertEquals(asList(R.id.facebookBtn, R.id.twitterBtn, R.id.whatsappBtn), shownNetworks(screen));
        // This button stays visible even though its package was not installed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ninegagBtn).getVisibility());

        // A click on an installed network starts ACTION_SEND aimed at that package, with the image
        // URI as the stream.
        screen.findViewById(R.id.twitterBtn).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals(Uri.parse(uri), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // For a package that is not installed, the click shows a toast and opens the store page
        // for it instead of sending.
        screen.findViewById(R.id.ninegagBtn).performClick();
        assertEquals("9GAG is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=com.ninegag.android.app"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void previewsAContentUriByItsOwnPathWhenTheResolverHasNoRowOrColumn() throws Exception {
        // Called only to write the image file and set uri; the screen it starts is not used.
        share();
        // One provider returns a DATA column with no rows, and the other returns a row whose only
        // column is TITLE.
        TestSupport.provide("rowless.test", u -> new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }));
        TestSupport.provide("columnless.test", u -> {
            MatrixCursor titles = new MatrixCursor(new String[] { MediaStore.Images.Media.TITLE });
            titles.addRow(new Object[] { "meme" });
            return titles;
        });
        for (String authority : asList("rowless.test", "columnless.test")) {
            ShareActivity screen = TestSupport.start(ShareActivity.class,
                    new Intent().putExtra("uri", "content://" + authority + Uri.parse(uri).getPath()));
            ImageView preview = (ImageView) screen.findViewById(R.id.previewImage);
            waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
        }
    }

    @Test
    public void showsThreeNetworksInstalledFirst() throws Exception {
        assertEquals(asList(R.id.facebookBtn, R.id.twitterBtn, R.id.gplusBtn), shownNetworks(share()));
        // With four of the five installed, only three show, and they are the installed ones in
        // array order; the fifth is left out.
        assertEquals(asList(R.id.twitterBtn, R.id.gplusBtn, R.id.instagramBtn), shownNetworks(
                share("com.whatsapp", "com.instagram.android", "com.google.android.apps.plus", "com.twitter.android")));
    }
}
