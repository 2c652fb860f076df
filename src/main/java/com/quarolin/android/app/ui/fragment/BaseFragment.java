/*
 * Common parent of the app's fragments. The application context is kept from attach on, so
 * background callbacks can still use it after the fragment is detached.
 */
package com.quarolin.android.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment
{
   /* Private attributes */

   private Context appContext;

   /* Public methods */

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      appContext = activity.getApplicationContext();
   }

   public Context getAppContext()
   {
      return appContext;
   }

   public void runOnUiThread(Runnable task)
   {
      new Handler(Looper.getMainLooper()).post(task);
   }

   public float getDensity()
   {
      return appContext.getResources().getDisplayMetrics().density;
   }
}
