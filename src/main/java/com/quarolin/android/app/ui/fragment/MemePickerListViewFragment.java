/*
 * Base list screen for picking memes: a ListView backed by a MemeListAdapter, fed by setMemes and
 * narrowed by filterMemes, with subclasses supplying the memes and reacting through onItemClicked
 * and the scroll callbacks. The adapter is created in onCreate and attached in onActivityCreated,
 * after onCreateView has found the list, so that lifecycle order is required.
 */
package com.quarolin.android.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarolin.android.R;
import com.quarolin.android.app.model.Meme;

import unnamed.MemeClickListener;
import unnamed.MemeListAdapter;
import unnamed.MemeLongClickListener;

public abstract class MemePickerListViewFragment extends BaseFragment implements AbsListView.OnScrollListener
{
   /* Private attributes */

   private ListView listView;
   private MemeListAdapter adapter;
   private boolean isLoading = false;
   private AdapterView.OnItemLongClickListener itemLongClickListener = new MemeLongClickListener(this);

   /* Public methods */

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // The ListView shows the empty view whenever the adapter reports no items.
      View root = inflater.inflate(R.layout.fragment_meme_picker_list_view, null);

      listView = (ListView) root.findViewById(R.id.memePickerListView);
      listView.setEmptyView(root.findViewById(android.R.id.empty));
      listView.setOnScrollListener(this);

      return root;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      adapter = new MemeListAdapter(getActivity());
   }

   public void onFirstLoad()
   {
      // Empty by default
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      listView.setAdapter(adapter);
      // Multiple-choice mode lets the list keep several checked rows at once.
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setOnItemClickListener(new MemeClickListener(this));
      listView.setOnItemLongClickListener(itemLongClickListener);
   }

   public void setMemes(Meme memes[])
   {
      // Calls made before onCreate are ignored, and a null array is shown as an empty list.
      if (adapter != null) {
         if (memes == null)
            memes = new Meme[0];
         adapter.setMemes(memes);
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Unlike setMemes, this has no null check and needs onCreate to have run.
    */
   public void refreshList()
   {
      adapter.notifyDataSetChanged();
   }

   /**
    * Hook for subclasses; it does nothing here.
    */
   public void onItemClicked(int pos)
   {
      /* Extending classes can receive it */
   }

   /* Getters & setters */

   public static ListView getListView(MemePickerListViewFragment fragment)
   {
      return fragment.listView;
   }

   public Meme getMeme(int pos)
   {
      return (Meme) adapter.getItem(pos);
   }

   public void filterMemes(String keyword)
   {
      // A null keyword is treated as an empty one before it reaches the adapter.
      if (keyword == null) {
         keyword = "";
      }

      if (adapter != null) {
         adapter.setKeyword(keyword);
         adapter.notifyDataSetChanged();
      }
   }

   public void scrollToTop() {
      listView.setSelection(0);
   }

   /**
    * Stops and restarts the fragment by detaching and attaching it again.
    */
   protected void changeViewMode()
   {
      getFragmentManager().beginTransaction().detach(this).attach(this).commit();
   }

   /* Listeners */

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {

   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {

   }
}
