/*
 * Launcher screen: three action bar tabs with the Templates, New and Recent lists, a search view
 * that narrows the shown list, and the gallery/camera dialog. A chosen meme or picture opens the
 * editor screen.
 */
package com.quarolin.android.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.quarolin.android.R;
import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;
import com.quarolin.android.app.ui.fragment.NewListViewFragment;
import com.quarolin.android.app.ui.fragment.RecentListViewFragment;
import com.quarolin.android.app.ui.fragment.TemplateListViewFragment;
import com.quarolin.android.app.ui.fragment.dialog.ExternalSourceDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CameraSourceEvent;
import unnamed.EventBus;
import unnamed.EventHandler;
import unnamed.GallerySourceEvent;
import unnamed.MemeBundleCodec;
import unnamed.MemeChosenEvent;
import unnamed.ScreenUtils;
import unnamed.StorageDirs;
import unnamed.UriBitmaps;

/**
 * Each tab carries its list fragment as its tag; the tab callbacks, getShownList and the search
 * listener all cast that tag to MemePickerListViewFragment, so every tag set in onCreate must be
 * one.
 */
public class MainActivity extends BaseActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener
{
   /* Private attributes */

   private static final int REQUEST_GALLERY = 1;
   private static final int REQUEST_CAMERA = 2;

   /* Public methods */

   @Override
   protected void onCreate(Bundle b)
   {
      super.onCreate(b);

      ActionBar ab = getSupportActionBar();
      ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

      // The three list fragments are created once here and live on as tab tags, so switching tabs
      // reuses the same fragment objects instead of building new ones.
      ab.addTab(ab.newTab().setText(R.string.tab_templates).setTag(new TemplateListViewFragment()).setTabListener(this));
      ab.addTab(ab.newTab().setText(R.string.tab_new).setTag(new NewListViewFragment()).setTabListener(this));
      ab.addTab(ab.newTab().setText(R.string.tab_recent).setTag(new RecentListViewFragment()).setTabListener(this));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getSupportMenuInflater().inflate(R.menu.actionbar_main, menu);
      ((SearchView) menu.findItem(R.id.abSearchBtn).getActionView()).setOnQueryTextListener(this);

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // Returning true marks the item as handled; other items fall through to the superclass.
      if (item.getItemId() == R.id.abExternalSourceBtn) {
         new ExternalSourceDialogFragment().show(getSupportFragmentManager(), "external_source");
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // Registered only from onStart to onStop, so bus events such as MemeChosenEvent reach this
      // screen only while it is started; unregistering in onStop keeps the shared bus from holding
      // a stopped activity.
      EventBus.getInstance().register(this);
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      EventBus.getInstance().unregister(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      // A cancelled pick or capture stops here and opens nothing.
      if (resultCode != RESULT_OK) {
         return;
      }

      // The gallery returns the picked content URI in data; the camera wrote to the file named by
      // EXTRA_OUTPUT in onCameraSource, so that same file is read back and data is not used.
      Uri picture = requestCode == REQUEST_GALLERY ? data.getData() : Uri.fromFile(getCameraFile());
      // The screen width is passed as the size to sample against; a null result, as for a file
      // that is not an image, ends the flow with no editor opened.
      Bitmap b = UriBitmaps.loadSampled(this, picture, ScreenUtils.getScreenSize(this).x);

      if (b == null) {
         return;
      }

      // The name carries the current time in milliseconds, picture_<millis>.jpg, so each accepted
      // picture gets its own file, unlike the fixed camera file.
      File out = new File(StorageDirs.getStorageDir(this, "pictures"), "picture_" + System.currentTimeMillis() + ".jpg");

      try {
         FileOutputStream os = new FileOutputStream(out);
         // Re-encoding the sampled bitmap at quality 90 means the editor works on this downsized
         // copy rather than on the original picture.
         b.compress(Bitmap.CompressFormat.JPEG, 90, os);
         os.close();
      } catch (IOException e) {
         // A failed write opens no editor.
         return;
      }

      // A picture of the user's own has no watermark yet, so the editor draws it when saving.
      Meme meme = new Meme();
      // Type 2 makes Meme.createSource return FileImageSource, and both image and thumbnail point
      // at the JPEG just written.
      meme.type = 2;
      meme.file = out.getAbsolutePath();
      meme.thumbnail = out.getAbsolutePath();
      meme.isWatermarked = false;
      openEditor(meme);
   }

   /* Private methods */

   private MemePickerListViewFragment getShownList()
   {
      // The selected tab's tag is its list fragment, as set in onCreate.
      return (MemePickerListViewFragment) getSupportActionBar().getSelectedTab().getTag();
   }

   private File getCameraFile()
   {
      // A fixed name: each capture overwrites the previous one, and onActivityResult finds it by
      // the same name.
      return new File(StorageDirs.getStorageDir(this, "pictures"), "camera.jpg");
   }

   private void openEditor(Meme meme)
   {
      Intent editor = new Intent(this, EditorActivity.class);
      // The meme travels in the intent extras, which EditorActivity hands on as the
      // EditorFragment's arguments.
      MemeBundleCodec.writeToIntent(meme, editor);
      startActivity(editor);
   }

   /* Listeners */

   @Override
   public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
   {
      MemePickerListViewFragment list = (MemePickerListViewFragment) tab.getTag();

      // A fragment detached by onTabUnselected is reattached; on its first selection it has never
      // been added, so it goes into the content view.
      if (list.isDetached()) {
         ft.attach(list);
      } else {
         ft.add(android.R.id.content, list);
      }
   }

   @Override
   public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
   {
      // Detaching removes the list's view but keeps the fragment in the manager, so reselecting it
      // attaches the same instance.
      ft.detach((MemePickerListViewFragment) tab.getTag());
   }

   @Override
   public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
   {
      ((MemePickerListViewFragment) tab.getTag()).scrollToTop();
   }

   @Override
   public boolean onQueryTextChange(String newText)
   {
      // Only the list of the tab selected at this moment is filtered.
      getShownList().filterMemes(newText);
      return true;
   }

   @Override
   public boolean onQueryTextSubmit(String query)
   {
      // Submitting applies the same filter as typing.
      return onQueryTextChange(query);
   }

   /* Custom events */

   @EventHandler
   public void onMemeChosen(MemeChosenEvent event)
   {
      // A meme picked from any list opens the editor the same way as a picture from the gallery or
      // camera.
      openEditor(event.meme);
   }

   @EventHandler
   public void onGallerySource(GallerySourceEvent event)
   {
      // The result returns to onActivityResult under REQUEST_GALLERY.
      startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
   }

   @EventHandler
   public void onCameraSource(CameraSourceEvent event)
   {
      Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera app writes the full image to this file, which onActivityResult reads back.
      capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
      startActivityForResult(capture, REQUEST_CAMERA);
   }
}
