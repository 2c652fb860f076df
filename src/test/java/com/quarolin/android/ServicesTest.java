/*
 * Robolectric tests run in native graphics mode, so Bitmap creation, scaling and JPEG compression
 * produce real pixels and sizes. They cover the chooser intents from BugReportMailer, the launcher
 * intent from ComponentIntents, delivery through EventBus, ordering in MemeHistory, sizing in
 * BitmapUtils, callbacks and caching in BitmapCache, and how UriBitmaps reads content URIs,
 * applies their orientation and closes what it opens. Streams and cursors handed to the code under
 * test are counted or kept so the test can check afterwards that each was closed.
 */
package com.quarolin.android;

import static com.quarolin.android.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.quarolin.android.app.model.Meme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AssetImageSource;
import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.BugReportMailer;
import unnamed.ComponentIntents;
import unnamed.EventBus;
import unnamed.EventHandler;
import unnamed.MemeHistory;
import unnamed.UriBitmaps;

/** The app's shared services: mails, launcher intents, the bus, the history and the bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
    /**
     * Pops the next started activity, which must be a chooser wrapping the send intent, and
     * returns that inner intent so callers can check further extras.
     */
    private static Intent mail(Activity activity, String subject, String text, String address) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must start with the given text, four blank-line breaks, a dashed divider and
        // the app version line; anything after that line is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + "\n\n\n\n---------------\nApp version: 1.0\n"));
        assertEquals(asList(address), asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        return send;
    }

    @Test
    public void eachMailStartsAChooserWithItsSubjectTextAndAddress() {
        // setup() takes the activity through create, start and resume, so it can start the chooser
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri attachment = Uri.parse("file:///sdcard/meme.jpg");

        BugReportMailer.sendBugReport(activity);
        mail(activity, "Bug report", "What went wrong:", "support+android@mailer.example");
        BugReportMailer.sendSuggestion(activity);
        mail(activity, "Suggestion", "My suggestion:", "support+android@mailer.example");
        BugReportMailer.suggestMeme(activity, attachment);
        Intent send = mail(activity, "Meme suggestion", "Please add this meme:", "support+suggest@mailer.example");
        // Only suggestMeme attaches a stream, and it passes the given URI through unchanged.
        assertEquals(attachment, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void componentIntentsMakeALauncherIntent() {
        ComponentName name = new ComponentName("com.example", "com.example.Main");
        Intent intent = ComponentIntents.createIntent(name);

        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(name, intent.getComponent());
    }

    public static class Listener {
        final List<String> heard = new ArrayList<>();
        Thread thread;

        @EventHandler
        public void on(String event) {
            heard.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void busDeliversByEventClassOnTheMainThreadUntilUnregistered() throws Exception {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        // Registering the same listener twice still gives one delivery per event, as the heard
        // list below shows.
        EventBus.getInstance().register(listener);
        EventBus.getInstance().post("one");
        // An Integer event matches no handler parameter here and is not delivered.
        EventBus.getInstance().post(2);
        Thread poster = new Thread(() -> EventBus.getInstance().post("two"));
        poster.start();
        poster.join();
        // A post from the background thread is delivered only after the main looper runs, and the
        // last recorded thread is the main looper's thread.
        ShadowLooper.idleMainLooper();
        assertEquals(asList("one", "two"), listener.heard);
        assertSame(Looper.getMainLooper().getThread(), listener.thread);

        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post("three");
        assertEquals(asList("one", "two"), listener.heard);
    }

    /**
     * Only the id is set, since the history tells entries apart by id.
     */
    private static Meme meme(String id) {
        Meme meme = new Meme();
        meme.id = id;
        return meme;
    }

    @Test
    public void historyKeepsNewestFirstOnceEachAndOutlivesTheProcess() {
        MemeHistory history = MemeHistory.getInstance();
        history.add(meme("a"));
        history.add(meme("b"));
        // Adding "a" again moves it to the front instead of storing it twice, giving the order a,
        // b.
        history.add(meme("a"));

        // Calling init with the application after the adds still leaves both entries readable
        // through getRecent, newest first.
        history.init(RuntimeEnvironment.getApplication());
        List<String> ids = new ArrayList<>();
        for (Meme m : history.getRecent()) {
            ids.add(m.id);
        }
        assertEquals(asList("a", "b"), ids);
    }

    @Test
    public void bitmapsAreSampledAndFittedToTheBox() {
        // 3000/500 is 6 and 1000/500 is 2, and the result is 6, the larger ratio and not rounded
        // to a power of two; an image already within 500 × 500 gets 1.
        assertEquals(6, BitmapUtils.computeSampleSize(1000, 3000, 500, 500));
        assertEquals(1, BitmapUtils.computeSampleSize(400, 300, 500, 500));

        // Fitting keeps the aspect ratio: 200 × 100 into a 100 box scales by 0.5 to 100 × 50, and
        // 100 × 400 scales by 0.25 to 25 × 100.
        Bitmap wide = BitmapUtils.scaleToFit(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(asList(100, 50), asList(wide.getWidth(), wide.getHeight()));
        Bitmap tall = BitmapUtils.scaleToFit(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(asList(25, 100), asList(tall.getWidth(), tall.getHeight()));
    }

    @Test
    public void loaderTellsEachWaitingCallerAndOutlivesAnUnreadableImage() throws Exception {
        List<String> told = Collections.synchronizedList(new ArrayList<>());
        BitmapCache cache = BitmapCache.getInstance();
        // A JSON asset cannot be decoded as an image; the sleep lets that load fail first, so the
        // loads below show the cache still works afterwards.
        cache.loadBitmap(new AssetImageSource("local.json"), "unreadable", null, null, 50, 50);
        Thread.sleep(200);
        for (String caller : asList("list", "share")) {
            // Both requests for the same key return null at once while loading, and each handler
            // is still told with what 0; sorting removes any dependence on which one is told
            // first.
            assertNull(cache.loadBitmap(new AssetImageSource("memes/good_news.png"), "loaded twice", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    told.add(caller + " " + msg.what);
                }
            }, null, 50, 50));
        }

        waitFor(() -> told.size() == 2);
        Collections.sort(told);
        assertEquals(asList("list 0", "share 0"), told);
        assertNotNull(cache.getCachedBitmap("loaded twice"));
    }

    @Test
    public void contentPicturesAreTurnedOrLeftNullAndGiveBackTheirStreamsAndCursors() {
        Context app = RuntimeEnvironment.getApplication();
        List<MatrixCursor> cursors = new ArrayList<>();
        // Each query on this authority gets a fresh cursor reporting orientation 90, and the
        // cursors are kept so the test can check that each was closed.
        TestSupport.provide("pictures.test", uri -> {
            MatrixCursor turned = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.ORIENTATION });
            turned.addRow(new Object[] { 90 });
            cursors.add(turned);
            return turned;
        });
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 60 × 40 JPEG turned by 90 degrees comes back as 40 × 60.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picture = Uri.parse("content://pictures.test/1");
        Uri unreadable = Uri.parse("content://pictures.test/2");
        Uri unqueried = Uri.parse("content://unknown.test/3");
        // Counts streams opened minus streams closed, so 0 at the end means every stream opened
        // was closed.
        AtomicInteger open = new AtomicInteger();
        for (Uri uri : asList(picture, unreadable, unqueried)) {
            // Only the picture URI gets real JPEG bytes; the other two get text that cannot be
            // decoded.
            byte[] data = uri == picture ? jpeg.toByteArray() : "not a picture".getBytes();
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                open.incrementAndGet();
                return new ByteArrayInputStream(data) {
                    @Override
                    public void close() {
                        open.decrementAndGet();
                    }
                };
            });
        }

        Bitmap turned = UriBitmaps.loadSampled(app, picture, 1000);
        assertEquals(asList(40, 60), asList(turned.getWidth(), turned.getHeight()));
        assertNull(UriBitmaps.loadSampled(app, unreadable, 1000));
        // The unknown authority has no provider to query, yet loading still returns null without
        // leaving a stream open.
        assertNull(UriBitmaps.loadSampled(app, unqueried, 1000));
        assertEquals(0, open.get());
        // Two cursors means both URIs on the pictures.test authority were queried, and each cursor
        // was closed.
        assertEquals(2, cursors.size());
        for (MatrixCursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
