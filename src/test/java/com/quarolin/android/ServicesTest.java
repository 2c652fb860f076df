package com.quarolin.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.quarolin.android.app.model.Meme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.BugReportMailer;
import unnamed.ComponentIntents;
import unnamed.EventBus;
import unnamed.EventHandler;
import unnamed.MemeHistory;

/** The app's shared services: mails, launcher intents, the bus, the history and bitmap sizing. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static Intent mail(Activity activity, String subject, String text, String address) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + "\n\n\n\n---------------\nApp version: 1.0\n"));
        assertEquals(asList(address), asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        return send;
    }

    @Test
    public void eachMailStartsAChooserWithItsSubjectTextAndAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri attachment = Uri.parse("file:///sdcard/meme.jpg");

        BugReportMailer.sendBugReport(activity);
        mail(activity, "Bug report", "What went wrong:", "support+android@mailer.example");
        BugReportMailer.sendSuggestion(activity);
        mail(activity, "Suggestion", "My suggestion:", "support+android@mailer.example");
        BugReportMailer.suggestMeme(activity, attachment);
        Intent send = mail(activity, "Meme suggestion", "Please add this meme:", "support+suggest@mailer.example");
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
        EventBus.getInstance().register(listener);
        EventBus.getInstance().post("one");
        EventBus.getInstance().post(2);
        Thread poster = new Thread(() -> EventBus.getInstance().post("two"));
        poster.start();
        poster.join();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("one", "two"), listener.heard);
        assertSame(Looper.getMainLooper().getThread(), listener.thread);

        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post("three");
        assertEquals(asList("one", "two"), listener.heard);
    }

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
        history.add(meme("a"));

        history.init(RuntimeEnvironment.getApplication());
        List<String> ids = new ArrayList<>();
        for (Meme m : history.getRecent()) {
            ids.add(m.id);
        }
        assertEquals(asList("a", "b"), ids);
    }

    @Test
    public void bitmapsAreSampledAndFittedToTheBox() {
        assertEquals(6, BitmapUtils.computeSampleSize(1000, 3000, 500, 500));
        assertEquals(1, BitmapUtils.computeSampleSize(400, 300, 500, 500));

        Bitmap wide = BitmapUtils.scaleToFit(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(asList(100, 50), asList(wide.getWidth(), wide.getHeight()));
        Bitmap tall = BitmapUtils.scaleToFit(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(asList(25, 100), asList(tall.getWidth(), tall.getHeight()));
    }
}
