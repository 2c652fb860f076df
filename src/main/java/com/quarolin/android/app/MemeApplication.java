/*
 * Sets up the app's shared parts at start: the disk cache, assets, event reporting, the recent
 * memes and the list server's address.
 */
package com.quarolin.android.app;

import android.app.Application;

import com.quarolin.android.R;

import unnamed.AssetImageSource;
import unnamed.DiskCache;
import unnamed.EventReporter;
import unnamed.MemeHistory;
import unnamed.RemoteFetcher;
import unnamed.StorageDirs;

public class MemeApplication extends Application
{
   @Override
   public void onCreate()
   {
      super.onCreate();

      DiskCache.init(StorageDirs.getStorageDir(this, "cache"));
      AssetImageSource.setContext(this);
      EventReporter.init(this, getString(R.string.app_key));
      MemeHistory.getInstance().init(this);
      RemoteFetcher.setBaseUrl(getString(R.string.remote_base_url));
   }
}
