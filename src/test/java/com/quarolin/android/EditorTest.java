/*
 * Robolectric tests that drive the real screens: a template tap or a gallery result must start
 * EditorActivity, whose recorded intent is then launched by hand. Captions are typed into the
 * fields and checked in the preview, and the JPEG that Create saves is decoded and checked pixel
 * by pixel. Native graphics mode makes drawn text and images real pixels, so the colour checks
 * mean something. waitFor waits on a condition to cover background image loading and saving, and
 * TestSupport.closeAll runs after every test.
 */
package com.quarolin.android;

import static com.quarolin.android.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quarolin.android.app.ui.EditorActivity;
import com.quarolin.android.app.ui.MainActivity;
import com.quarolin.android.app.ui.ShareActivity;
import com.quarolin.android.app.ui.fragment.EditorFragment;
import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;
import com.quarolin.android.app.ui.widget.KBAwareEditText;
import com.quarolin.android.app.ui.widget.MemeEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** From a chosen meme or picture through the caption editor to the saved image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Kept so a test can go back to the launcher after the editor, as the Recent tab check does.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // Closes what TestSupport started, so each test begins from fresh activities.
        TestSupport.closeAll();
    }

    private EditorActivity openEditor(Intent intent) throws Exception {
        // Robolectric only records started intents, so the target is checked before the editor is
        // launched by hand from that intent.
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        EditorActivity editor = TestSupport.start(EditorActivity.class, intent);
        // A width above zero shows the meme's image has loaded into the MemeEditor, which every
        // later assertion relies on.
        waitFor(() -> memeEditor(editor).getImageWidth() > 0);
        return editor;
    }

    private EditorActivity tapTemplate(int position) throws Exception {
        main = TestSupport.start(MainActivity.class, null);
        // Tab 0 is Templates, following the order of the tabs in MainActivity.
        ListView list = MemePickerListViewFragment.getListView(LauncherTest.tab(main, 0));
        // The row view for the position is built and clicked as the list would do it; this is what
        // picks the meme.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The recorded intent is taken off the queue, so later peeks see only newer ones.
        return openEditor(shadowOf(main).getNextStartedActivity());
    }

    private static MemeEditor memeEditor(Activity editor) {
        return (MemeEditor) editor.findViewById(R.id.memeRenderer);
    }

    /** The caption the preview shows: 1 on top, 2 at the bottom. */
    private static EditText caption(Activity editor, int index) {
        // Relies on the MemeEditor's layout: its first child holds a group whose child 0 is the
        // image and children 1 and 2 the captions, so these tests break if that nesting changes.
        return (EditText) ((ViewGroup) ((ViewGroup) memeEditor(editor).getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private static KBAwareEditText field(Activity editor, int id) {
        return (KBAwareEditText) editor.findViewById(id);
    }

    private static int mode(Activity editor) {
        // The fragment sits in android.R.id.content, where BaseActivity.addFragment put it.
        return EditorFragment.getMode((EditorFragment) ((EditorActivity) editor).getSupportFragmentManager()
                .findFragmentById(android.R.id.content));
    }

    /** Presses Create and returns the saved image, once the share screen is asked for. */
    private static Bitmap create(EditorActivity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.abCreateBtn);
        // Saving ends by starting the share screen, so a started activity marks it done.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "uri" extra is a file URI string, and its path is the saved image.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals(new File(EditorFragment.getSaveDirectory()), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean hasWhite(Bitmap image, int fromY, int toY) {
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel counts as near white when red and green both exceed 230; blue is not
                // checked.
                if (Color.red(image.getPixel(x, y)) > 230 && Color.green(image.getPixel(x, y)) > 230) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isGrey(int pixel) {
        // Within 20 of mid grey (128) in every channel: (140, 120, 130) passes, since it is off by
        // 12, 8 and 2.
        return Math.abs(Color.red(pixel) - 128) < 20 && Math.abs(Color.green(pixel) - 128) < 20
                && Math.abs(Color.blue(pixel) - 128) < 20;
    }

    @Test
    public void tappingAMemeOpensItInTheEditorAndRecent() throws Exception {
        // Row 1 of Templates is the meme named "Bad News", prefilled with "Bad news" and "It was
        // Monday".
        EditorActivity editor = tapTemplate(1);

        assertEquals("Bad news", field(editor, R.id.topEditor).getText().toString());
        assertEquals("It was Monday", field(editor, R.id.bottomEditor).getText().toString());
        // The preview upper-cases the caption while the field keeps the text as typed.
        assertEquals("BAD NEWS", caption(editor, 1).getText().toString());
        int[] image = new int[2];
        int[] top = new int[2];
        int[] bottom = new int[2];
        ((ViewGroup) ((ViewGroup) memeEditor(editor).getChildAt(0)).getChildAt(0)).getChildAt(0).getLocationInWindow(image);
        caption(editor, 1).getLocationInWindow(top);
        caption(editor, 2).getLocationInWindow(bottom);
        int imageHeight = memeEditor(editor).getImageHeight();
        // In window coordinates, the top caption starts at or below the image's top, the bottom
        // caption ends within the image height, and the top caption ends above the bottom one.
        assertTrue("prefilled captions lie within the image", top[1] >= image[1]
                && bottom[1] + caption(editor, 2).getHeight() <= image[1] + imageHeight
                && top[1] + caption(editor, 1).getHeight() < bottom[1]);

        // Tab 2 is Recent; idling the main looper lets the tab switch and the list's loading run.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        ShadowLooper.idleMainLooper();
        // The Recent list holds only the meme just tapped, shown by its name.
        assertEquals(asList("Bad News"), LauncherTest.names(LauncherTest.tab(main, 2)));
    }

    @Test
    public void captionsFollowTheFieldsAndTaps() throws Exception {
        EditorActivity editor = tapTemplate(0);
        KBAwareEditText bottom = field(editor, R.id.bottomEditor);

        field(editor, R.id.topEditor).setText("hello");
        bottom.setText("world");
        assertEquals("HELLO", caption(editor, 1).getText().toString());
        assertEquals("WORLD", caption(editor, 2).getText().toString());

        // Tapping a preview caption focuses its field and puts the fragment in mode 1.
        caption(editor, 2).performClick();
        assertTrue(bottom.isFocused());
        assertEquals(1, mode(editor));

        // Done on the keyboard clears the focus and switches the mode to 2.
        bottom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(bottom.isFocused());
        assertEquals(2, mode(editor));
    }

    @Test
    public void createSavesTheCaptionedImageAndOpensTheShareScreen() throws Exception {
        EditorActivity editor = tapTemplate(0);
        field(editor, R.id.topEditor).setText("top");
        field(editor, R.id.bottomEditor).setText("bottom");

        Bitmap saved = create(editor);

        int height = saved.getHeight();
        // The top third and the bottom third, where the two captions are drawn, must each hold
        // near-white pixels.
        assertTrue(hasWhite(saved, 0, height / 3));
        assertTrue(hasWhite(saved, 2 * height / 3, height));
        // The spot 28 px from the right and 12 px from the bottom is where the save adds the grey
        // watermark; a bundled meme must not get it.
        assertFalse("a bundled meme is watermarked already", isGrey(saved.getPixel(saved.getWidth() - 28, height - 12)));
    }

    @Test
    public void pictureFromTheGalleryOpensInTheEditorAndGetsTheWatermark() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A flat orange 400x300 picture, so any pixel away from the watermark should stay close to
        // orange after the JPEG round trips.
        Bitmap orange = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(255, 136, 0));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            orange.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        main = TestSupport.start(MainActivity.class, null);

        shadowOf(main).clickMenuItem(R.id.abExternalSourceBtn);
        ShadowLooper.idleMainLooper();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's first row is the gallery, which must start ACTION_PICK on external images.
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.txt");
        // Text stored as a picked file fails to decode, so no editor may open, which the null peek
        // confirms.
        Files.write(unreadable.toPath(), "not a picture".getBytes());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
        assertNull(shadowOf(main).peekNextStartedActivity());
        // A real picture then takes onActivityResult's full path: sampled, saved as a JPEG and
        // opened in the editor as a type 2 meme.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        EditorActivity editor = openEditor(shadowOf(main).getNextStartedActivity());
        Bitmap saved = create(editor);
        // A picture of the user's own gets the grey watermark at that same spot.
        assertTrue(isGrey(saved.getPixel(saved.getWidth() - 28, saved.getHeight() - 12)));
        // The ints widen to doubles, so the packed colours are compared as numbers within 0x080808
        // (526344): a green shift of 8 (2048) passes, while a red shift of 9 (589824) fails.
        assertEquals(Color.rgb(255, 136, 0), saved.getPixel(10, 10), 0x080808);
    }
}
