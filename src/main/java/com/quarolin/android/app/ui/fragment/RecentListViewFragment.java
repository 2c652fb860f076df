/*
 * Shows the recent memes kept by MemeHistory, replacing the list with a fresh getRecent() result
 * on every resume and after every item click.
 */
package com.quarolin.android.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.EventHandler;
import unnamed.MemeHistory;
import unnamed.RecentRemoveEvent;

public class RecentListViewFragment extends MemePickerListViewFragment
{
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onItemClicked(int pos)
   {
      super.onItemClicked(pos);
      refreshRecentMemes();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      refreshRecentMemes();
   }

   /* Private methods */

   private void refreshRecentMemes()
   {
      // setMemes turns a null result into an empty list.
      setMemes(MemeHistory.getInstance().getRecent());
   }

   /* Listeners */

   @EventHandler
   public void onAbRemoveClick(RecentRemoveEvent event)
   {
   }

}
