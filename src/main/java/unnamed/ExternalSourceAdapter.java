/*
 * List adapter for the external-source dialog that shows two rows, labelled gallery and camera.
 * Items are null and ids are 0, so a choice can only be identified by position: 0 is gallery and 1
 * is camera.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolin.android.R;
import com.quarolin.android.app.ui.fragment.dialog.ExternalSourceDialogFragment;

public class ExternalSourceAdapter extends BaseAdapter {
    /**
     * The order of this array sets the row positions; reordering it changes which position means
     * which source.
     */
    int[] labelIds = new int[]{
            R.string.meme_picker_external_dialog_from_gallery,
            R.string.meme_picker_external_dialog_from_camera};
    final ExternalSourceDialogFragment fragment;

    public ExternalSourceAdapter(ExternalSourceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return labelIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled rows are reused and only new ones are inflated; inflating with a null parent
        // drops the layout root's params.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.fragment_dialog_external_source_item, null);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.text);
        txt.setText(viewGroup.getContext().getString(labelIds[position]));
        return convertView;
    }
}
