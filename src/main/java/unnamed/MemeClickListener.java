/*
 * Item-click handler for the meme picker: a plain tap on a ready meme records it in history, tells
 * the fragment, and posts a MemeChosenEvent.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quarolin.android.app.model.Meme;
import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;

public class MemeClickListener implements AdapterView.OnItemClickListener {
    final MemePickerListViewFragment fragment;

    public MemeClickListener(MemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // While any item is checked, the tap does not choose a meme.
        long[] checkedItemIds = MemePickerListViewFragment.getListView(fragment).getCheckedItemIds();
        if ((checkedItemIds != null) && (checkedItemIds.length > 0)) {
            return;
        }
        Meme meme = fragment.getMeme(position);
        // Memes that are not ready yet, shown with a spinner by MemeListAdapter, ignore taps
        // entirely.
        if (meme.readyToBeUsed()) {
            MemeHistory.getInstance().add(meme);
            fragment.onItemClicked(position);
            EventBus.getInstance().post(new MemeChosenEvent(meme));
        }
    }
}
