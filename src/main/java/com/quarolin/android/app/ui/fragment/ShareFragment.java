/*
 * Share screen for the image named by the "uri" argument: it previews the image and offers share
 * buttons and an action bar share menu, all built from the same ACTION_SEND image intent. The
 * preview comes from BitmapCache, which loads it from the file path resolved from the URI when it
 * isn't cached. Of five network buttons at most three are shown, preferring installed apps, and
 * the 9gag button is always shown. A button either sends the intent straight to its app or shows a
 * message and an install prompt.
 */
package com.quarolin.android.app.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.quarolin.android.R;

import unnamed.Analytics;
import unnamed.BitmapCache;
import unnamed.EventBus;
import unnamed.FileImageSource;
import unnamed.PackageUtils;
import unnamed.ScreenUtils;
import unnamed.ShareImageHandler;
import unnamed.ShareTargetListener;
import unnamed.VisibilityUtils;

public class ShareFragment extends BaseFragment implements View.OnClickListener
{
   /* Private attributes */

   private String uri = "";
   private ImageView previewImageView;
   /**
    * Handed to BitmapCache.loadBitmap when the preview isn't already cached.
    */
   private Handler messageHandler = new ShareImageHandler(this);

   /* Public methods */

   @Override
   public void onActivityCreated(Bundle b)
   {
      super.onActivityCreated(b);
      setHasOptionsMenu(true);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem abItem)
   {
      switch (abItem.getItemId()) {
      case android.R.id.home:
         getActivity().onBackPressed();
         break;
      }

      return true;
   }

   @Override
   public void onPrepareOptionsMenu(Menu abMenu)
   {
      super.onPrepareOptionsMenu(abMenu);

      if (getSherlockActivity() != null && getSherlockActivity().getSupportActionBar() != null) {
         getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The "uri" key matches the argument ShareActivity builds from its intent extra.
      uri = getArguments().getString("uri");
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Invalidating the menu reruns onPrepareOptionsMenu, which turns on the up arrow once the
      // action bar exists.
      getSherlockActivity().supportInvalidateOptionsMenu();
   }

   @Override
   public void onStart()
   {
      super.onStart();
      // Registered only between onStart and onStop, so events posted while the fragment is stopped
      // don't reach it.
      EventBus.getInstance().register(this);
   }

   @Override
   public void onStop()
   {
      super.onStop();
      EventBus.getInstance().unregister(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View root = inflater.inflate(R.layout.fragment_share, container, false);

      previewImageView = (ImageView) root.findViewById(R.id.previewImage);
      bindShareButtons(root);

      Point screenSize = ScreenUtils.getScreenSize(getActivity());
      int maxWidth = screenSize.x;
      int maxHeight = screenSize.y;
      // The cached bitmap is used when present; otherwise the URI is resolved to a file path and
      // the image is loaded, bounded by the screen width and height.
      Bitmap b = BitmapCache.getInstance().getCachedBitmap(uri);

      if (b == null) {
         b = BitmapCache.getInstance().loadBitmap(new FileImageSource(getPathFromUri(Uri.parse(uri))), uri,
               messageHandler, null, maxWidth, maxHeight);
      }

      previewImageView.setImageBitmap(b);
      return root;
   }

   private void bindShareButtons(View root)
   {
      // The 9gag button always stays visible; only the five buttons below are filtered.
      root.findViewById(R.id.ninegagBtn).setOnClickListener(this);

      // ids and targets are parallel arrays: position i of each belongs to the same network.
      int[] ids = new int[] { R.id.facebookBtn, R.id.twitterBtn, R.id.gplusBtn, R.id.instagramBtn, R.id.whatsappBtn };
      String[] targets = new String[] { "com.facebook.katana", "com.twitter.android", "com.google.android.apps.plus",
            "com.instagram.android", "com.whatsapp" };
      boolean[] selectionMarkers = new boolean[ids.length];
      int selectedIcons = 0;

      for (int i = 0; i < ids.length; i++) {
         root.findViewById(ids[i]).setOnClickListener(this);
      }

      // The first pass marks installed apps in array order and stops at three: for example, with
      // four installed, only the first three in the array are marked.
      for (int i = 0; i < ids.length; i++) {
         if (selectedIcons < 3 && PackageUtils.isInstalled(getAppContext(), targets[i])) {
            selectionMarkers[i] = true;
            selectedIcons++;
         } else {
            selectionMarkers[i] = false;
         }
      }

      // The second pass tops up to three with the earliest unmarked buttons: with only Twitter and
      // WhatsApp installed, Facebook is added, and with none installed, Facebook, Twitter and
      // Google+ show.
      if (selectedIcons < 3) {
         for (int i = 0; i < ids.length; i++) {
            if (!selectionMarkers[i]) {
               selectionMarkers[i] = true;
               selectedIcons++;

               if (selectedIcons >= 3)
                  break;
            }
         }
      }

      for (int i = 0; i < ids.length; i++) {
         root.findViewById(ids[i]).setVisibility(VisibilityUtils.toVisibility(selectionMarkers[i]));
      }
   }

   /* Getters & setters */

   public static String getUri(ShareFragment fragment)
   {
      return fragment.uri;
   }

   public static ImageView getImageView(ShareFragment fragment)
   {
      return fragment.previewImageView;
   }

   /* Private methods */

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      super.onCreateOptionsMenu(menu, inflater);
      MenuItem shareItem = menu.findItem(R.id.abShareBtn);
      // Expects the menu to hold abShareBtn with a ShareActionProvider, which keeps its ranking of
      // chosen apps in history.xml and offers the same image intent to any app.
      ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
      actionProvider.setShareHistoryFileName("history.xml");
      actionProvider.setShareIntent(createShareIntent());
      actionProvider.setOnShareTargetSelectedListener(new ShareTargetListener(this));
   }

   private Intent createShareIntent()
   {
      // Each call builds a fresh intent, so setPackage in shareOrShowMissingMessage doesn't alter
      // the intent given to the action provider.
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("image/*");
      sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));

      return sendIntent;
   }

   /* Get the real path from the URI */
   public String getPathFromUri(Uri contentUri)
   {
      String[] proj = { MediaStore.Images.Media.DATA };
      // Looks up the DATA column for the URI; when the resolver returns no cursor, no row or no such
      // column, the URI's own path is used instead.
      Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);

      if (cursor == null) {
         return contentUri.getPath();
      }

      int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      String path = contentUri.getPath();

      if (columnIndex >= 0 && cursor.moveToFirst()) {
         path = cursor.getString(columnIndex);
      }
      cursor.close();
      return path;
   }

   /* Listeners */

   @Override
   public void onClick(View clickedBtn)
   {
      // The event is tracked on every click, before the id is checked.
      Analytics.trackEvent("Popular social networks");

      switch (clickedBtn.getId()) {
      case R.id.facebookBtn:
         shareFacebook();
         break;
      case R.id.twitterBtn:
         shareTwitter();
         break;
      case R.id.gplusBtn:
         shareGooglePlus();
         break;
      case R.id.instagramBtn:
         shareInstagram();
         break;
      case R.id.whatsappBtn:
         shareWhatsApp();
         break;
      case R.id.ninegagBtn:
         shareNineGag();
         break;
      }
   }

   private void shareOrPromptInstall(String targetApp, int missingMessageId)
   {
      shareOrShowMissingMessage(targetApp, getString(missingMessageId));
   }

   private void shareOrShowMissingMessage(String targetApp, String missingMessage)
   {
      Intent intent = createShareIntent();

      // If the app is installed, the intent is pinned to that package and the share target is
      // tracked; otherwise a long toast shows the message and an install prompt opens for that
      // package.
      if (PackageUtils.isInstalled(getActivity(), targetApp)) {
         Analytics.trackShareTarget(targetApp);
         intent.setPackage(targetApp);
         startActivity(intent);
      } else {
         Toast.makeText(getActivity(), missingMessage, Toast.LENGTH_LONG).show();
         PackageUtils.promptInstall(getActivity(), targetApp);
      }
   }

   private void shareFacebook()
   {
      shareOrPromptInstall("com.facebook.katana", R.string.meme_share_facebook_missing);
   }

   private void shareTwitter()
   {
      shareOrPromptInstall("com.twitter.android", R.string.meme_share_twitter_missing);
   }

   private void shareGooglePlus()
   {
      shareOrPromptInstall("com.google.android.apps.plus", R.string.meme_share_gplus_missing);
   }

   private void shareInstagram()
   {
      shareOrPromptInstall("com.instagram.android", R.string.meme_share_instagram_missing);
   }

   private void shareWhatsApp()
   {
      shareOrPromptInstall("com.whatsapp", R.string.meme_share_whatsapp_missing);
   }

   private void shareNineGag()
   {
      shareOrPromptInstall("com.ninegag.android.app", R.string.meme_share_ninegag_missing);
   }
}
