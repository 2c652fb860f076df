package com.quarolin.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.MainActivity;
import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host: mvn -B test -Dtest=StartApp
 * Builds the launcher, lets the lists load (from the stub list server when it runs, else the
 * bundled list), prints what each tab lists and saves a picture of the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();

        for (int t = 0; t <= bar.getTabCount(); t++) {
            ActionBar.Tab tab = bar.getTabAt(t % bar.getTabCount());
            bar.selectTab(tab);
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            if (t < bar.getTabCount()) {
                System.out.println("Tab " + tab.getText() + ":");
                ListAdapter list = MemePickerListViewFragment.getListView((MemePickerListViewFragment) tab.getTag()).getAdapter();
                for (int i = 0; i < list.getCount(); i++) {
                    Meme meme = (Meme) list.getItem(i);
                    System.out.println("  " + meme.name + (meme.readyToBeUsed() ? "" : " (loading)"));
                }
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
