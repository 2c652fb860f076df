/*
 * Shows a meme list from a named remote list, caching its raw JSON in LocalStorage under listKey
 * and the last fetch time under lastUpdateKey. On resume it reuses in-memory memes; failing that
 * it parses the cached JSON, and failing that it falls back to an empty list or the bundled
 * local.json, then fetches again when the last update is over a day old. Fetch results arrive
 * through the RemoteFetchCallback methods, and each meme not yet ready goes to ImagePreloader with
 * a RemoteChangeListener for this fragment.
 */
package com.quarolin.android.app.ui.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.model.api.RemoteList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import unnamed.ConnectivityReceiver;
import unnamed.ImagePreloader;
import unnamed.LocalStorage;
import unnamed.ObjectStore;
import unnamed.RemoteChangeListener;
import unnamed.RemoteFetchCallback;
import unnamed.RemoteFetcher;
import unnamed.RemoteLoadTask;
import unnamed.RemoteRefreshTask;

public class RemoteMemePickerListViewFragment extends MemePickerListViewFragment implements RemoteFetchCallback
{
   /* Private attributes */

   private ConnectivityReceiver connectivityReceiver;
   /**
    * The list currently shown; null until the first load, and kept across pause so onResume can
    * reuse it.
    */
   private Meme memes[] = null;
   private Meme localMemes[] = null;
   private boolean paused = false;
   private boolean refreshing = false;

   /**
    * Subclasses set these in onCreate: listKey holds the raw JSON, lastUpdateKey the last fetch
    * time, listName picks the remote list, and fallbackToLocal chooses an empty list instead of
    * local.json when nothing is cached or parsing fails.
    */
   protected String listKey = "";
   protected String lastUpdateKey = "";
   protected String listName = "";
   protected boolean fallbackToLocal = false;
   protected boolean usingLocalMemes = false;

   private Runnable updateListRunnable = new RemoteLoadTask(this);
   private Runnable reloadMemesRunnable = new RemoteRefreshTask(this);

   /* Public methods */

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onResume()
   {
      super.onResume();
      paused = false;

      // The receiver is created once and registered on every resume; onPause unregisters it, so
      // the two calls must stay paired.
      if (connectivityReceiver == null) {
         connectivityReceiver = new ConnectivityReceiver(this);
      }

      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      getActivity().registerReceiver(connectivityReceiver, filter);

      // Only the branch without in-memory memes checks staleness here; refreshIfStale lets helpers
      // trigger that check later.
      if (memes != null) {
         setMemes(memes);
         loadUnreadyMemes();
      } else {
         String json = LocalStorage.getString(getAppContext(), listKey);

         if (json != null) {
            parseMemeList(json);
         } else {
            if (fallbackToLocal) {
               setMemesAndRefresh(null);
            } else {
               loadLocalMemes();
            }
         }

         fetchRemoteIfStale();
      }
   }

   @Override
   public void onPause()
   {
      super.onPause();
      paused = true;
      getActivity().unregisterReceiver(connectivityReceiver);
   }

   /* Getters & setters */

   public static void refreshIfStale(RemoteMemePickerListViewFragment fragment)
   {
      fragment.fetchRemoteIfStale();
   }

   public static Meme[] getMemes(RemoteMemePickerListViewFragment fragment)
   {
      return fragment.memes;
   }

   public static boolean isPaused(RemoteMemePickerListViewFragment fragment)
   {
      return fragment.paused;
   }

   public static Runnable getReloadMemesRunnable(RemoteMemePickerListViewFragment fragment)
   {
      return fragment.reloadMemesRunnable;
   }

   protected boolean isUsingLocalMemes()
   {
      return usingLocalMemes;
   }

   protected float getReadyFraction()
   {
      // Fraction of memes ready for use: for example, 3 ready out of 4 gives 0.75, and a null or
      // empty list gives 0.
      if (memes == null || memes.length == 0)
         return 0f;

      int count = 0;
      for (Meme m : memes) {
         if (m.readyToBeUsed()) {
            count++;
         }
      }

      return (float) count / (float) memes.length;
   }

   /* Private methods */

   private void loadLocalMemes()
   {
      try {
         InputStream is = getActivity().getAssets().open("local.json");

         // The \A delimiter matches only at the start of input, so next() returns the whole asset
         // as one token; an empty asset gives an empty string.
         Scanner s = new Scanner(is).useDelimiter("\\A");
         String json = s.hasNext() ? s.next() : "";
         s.close();
         localMemes = (Meme[]) ObjectStore.get(json, Meme[].class);

         for (Meme m : localMemes) {
            m.type = 3;
            m.isWatermarked = true;
         }
      } catch (IOException e) {
      }

      // After an IOException the array is still null, so an empty list is shown instead.
      if (localMemes == null) {
         localMemes = new Meme[0];
      }

      setMemesAndRefresh(localMemes);
      usingLocalMemes = true;
   }

   private void fetchRemoteIfStale()
   {
      // 24 * 3600 * 1000 is 86,400,000 ms, one day; refreshing, set by onRefreshStart and cleared
      // by onRefreshEnd, stops a second fetch from starting while one runs.
      if (System.currentTimeMillis() - LocalStorage.getLong(getAppContext(), lastUpdateKey) > 24 * 3600 * 1000) {
         if (!refreshing) {
            RemoteFetcher.fetch(listName, this);
         }
      }
   }

   private void loadUnreadyMemes()
   {
      for (Meme m : memes) {
         if (!m.readyToBeUsed()) {
            preloadMeme(m);
         }
      }
   }

   private void preloadMeme(Meme m)
   {
      if (!m.readyToBeUsed()) {
         ImagePreloader.getInstance().preload(m, new RemoteChangeListener(this));
      }
   }

   public void setMemesAndRefresh(Meme[] memes)
   {
      if (memes == null) {
         this.memes = new Meme[0];
      } else {
         this.memes = memes;
      }

      // The adapter update goes through runOnUiThread and is skipped while detached, but the
      // preloading below still runs.
      if (getActivity() != null) {
         getActivity().runOnUiThread(updateListRunnable);
      }

      loadUnreadyMemes();
   }

   public void parseMemeList(String output)
   {
      RemoteList list = (RemoteList) ObjectStore.get(output, RemoteList.class);
      usingLocalMemes = false;

      // An unparsable string falls back as in onResume; a parsed list without success leaves the
      // current memes in place.
      if (list == null) {
         if (fallbackToLocal) {
            setMemesAndRefresh(null);
         } else {
            loadLocalMemes();
         }
      } else {
         if (list.success()) {
            for (Meme m : list.data) {
               m.type = 1;
               m.isWatermarked = true;
            }

            setMemesAndRefresh(list.data);
         }
      }
   }

   /* Listeners */

   @Override
   public void onRemoteResult(String output)
   {
      // The fetch time is stored before the comparison, so an unchanged answer still restarts the
      // one-day staleness window.
      LocalStorage.putLong(getAppContext(), lastUpdateKey, System.currentTimeMillis());
      String storedData = LocalStorage.getString(getAppContext(), listKey);

      // Stores and reparses only when the answer differs from the cache or nothing is in memory
      // yet.
      if (storedData == null || !storedData.equals(output) || this.memes == null) {
         LocalStorage.putString(getAppContext(), listKey, output);
         parseMemeList(output);
      }
   }

   @Override
   public void onRemoteError()
   {
   }

   @Override
   public void onRefreshStart()
   {
      refreshing = true;
   }

   @Override
   public void onRefreshEnd()
   {
      refreshing = false;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

      // Walks the visible positions from last to first: for example, firstVisibleItem 10 with 5
      // visible preloads 14 down to 10.
      for (int i = firstVisibleItem + visibleItemCount - 1; i >= firstVisibleItem; i--) {
         preloadMeme(getMeme(i));
      }
   }
}
