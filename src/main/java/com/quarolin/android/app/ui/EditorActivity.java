/*
 * Hosts an EditorFragment on the meme written into the launching intent, with the editor menu in
 * the action bar. Once the meme is saved, the share screen opens on the saved file.
 */
package com.quarolin.android.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.quarolin.android.R;
import com.quarolin.android.app.ui.fragment.EditorFragment;

import unnamed.EventBus;
import unnamed.EventHandler;
import unnamed.MemeCaptionEvent;

public class EditorActivity extends BaseActivity
{
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getSupportMenuInflater().inflate(R.menu.actionbar_editor, menu);

      return true;
   }

   @Override
   protected void onCreate(Bundle b)
   {
      super.onCreate(b);

      EditorFragment f = new EditorFragment();
      f.setArguments(getIntent().getExtras());

      addFragment(f);
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      EventBus.getInstance().register(this);
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      EventBus.getInstance().unregister(this);
   }

   /* Custom events */

   @EventHandler
   public void onMemeSaved(MemeCaptionEvent event)
   {
      Intent share = new Intent(this, ShareActivity.class);
      share.putExtra("uri", event.uri);
      startActivity(share);
   }
}
