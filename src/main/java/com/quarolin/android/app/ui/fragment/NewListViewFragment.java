/*
 * Configures the remote picker for the "new" list: its storage keys, its remote list name, and an
 * empty list when nothing usable is cached.
 */
package com.quarolin.android.app.ui.fragment;

import android.os.Bundle;

public class NewListViewFragment extends RemoteMemePickerListViewFragment
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      listKey = "KEY_NEW_LIST_VIEW";
      lastUpdateKey = "KEY_NEW_LIST_LAST_UPDATE";
      listName = "new";
      fallbackToLocal = true;
   }
}
