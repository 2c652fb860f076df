/*
 * Common parent of the app's screens: a SherlockFragmentActivity that shows one fragment as its
 * content.
 */
package com.quarolin.android.app.ui;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BaseActivity extends SherlockFragmentActivity
{
   public void addFragment(Fragment fragment)
   {
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
   }
}
