/*
 * Long-press handler for the picker list. Only below Honeycomb does it post a MemeLongPressEvent
 * and check the pressed row itself. It always returns true, so the long press counts as handled.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.quarolin.android.app.ui.fragment.MemePickerListViewFragment;

public class MemeLongClickListener implements AdapterView.OnItemLongClickListener {
    final MemePickerListViewFragment fragment;

    public MemeLongClickListener(MemePickerListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // trigger an event
            EventBus.getInstance().post(new MemeLongPressEvent());
            MemePickerListViewFragment.getListView(fragment).setItemChecked(position, true);
        }
        return true;
    }
}
