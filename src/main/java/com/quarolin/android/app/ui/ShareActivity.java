/*
 * Hosts a ShareFragment: the "uri" string extra of the launching intent is copied into the
 * fragment's arguments before the fragment is added, and the action bar gets the share menu.
 */
package com.quarolin.android.app.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.quarolin.android.R;
import com.quarolin.android.app.ui.fragment.ShareFragment;

public class ShareActivity extends BaseActivity
{
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getSupportMenuInflater().inflate(R.menu.actionbar_share, menu);

      return true;
   }

   @Override
   protected void onCreate(Bundle b)
   {
      super.onCreate(b);

      String uriStr = getIntent().getStringExtra("uri");
      ShareFragment f = new ShareFragment();

      Bundle args = new Bundle();
      args.putString("uri", uriStr);
      f.setArguments(args);

      addFragment(f);
   }
}
