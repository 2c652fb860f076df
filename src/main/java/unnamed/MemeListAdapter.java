package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolin.android.R;
import com.quarolin.android.app.model.Meme;
import com.quarolin.android.common.ui.widget.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows a keyword-filtered view of a meme array. setMemes and setKeyword rebuild
 * filteredMemes, which backs getCount, getItem and getView; neither method notifies the list, so
 * the caller must do that. Each row shows the name and either a spinner, for memes not yet ready,
 * or a thumbnail from BitmapCache. A thumbnail miss is queued with this adapter's RefreshHandler,
 * which redraws the list on a message with what 0.
 */
public class MemeListAdapter extends BaseAdapter {
    /**
     * Passed to every BitmapCache load; a message with what 0 triggers notifyDataSetChanged.
     */
    private Handler handler;
    /**
     * Pixel size limits for thumbnail loads, read from dimension resources.
     */
    int itemWidth;
    /**
     * Copied to each row's CheckableRelativeLayout on every getView.
     */
    boolean checkable;

    /**
     * Empty arrays let counting and filtering work before setMemes; setMemes needs a non-null
     * array because applyFilter iterates it.
     */
    private Meme[] memes = new Meme[0];
    private Meme[] filteredMemes = new Meme[0];
    /**
     * Whether the empty default matches every meme is decided by Meme.matchKeyword.
     */
    private String keyword = "";

    private Activity activity;
    int itemHeight;

    public MemeListAdapter(Activity activity) {
        handler = new RefreshHandler(this);
        this.activity = activity;
        itemWidth = (int) (this.activity.getResources().getDimension(R.dimen.meme_list_item_width));
        itemHeight = (int) (this.activity.getResources().getDimension(R.dimen.meme_list_item_height));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        applyFilter();
    }

    public void setMemes(Meme[] memes) {
        this.memes = memes;
        applyFilter();
    }

    /**
     * Rebuilds the result from scratch and keeps the source order; for example, five memes with
     * two matches give a two-element array.
     */
    public void applyFilter() {
        List<Meme> filteredMemesList = new ArrayList<Meme>();
        for (Meme meme : memes) {
            if (matchesKeyword(meme, keyword)) {
                filteredMemesList.add(meme);
            }
        }
        filteredMemes = new Meme[filteredMemesList.size()];
        filteredMemesList.toArray(filteredMemes);
    }

    @Override
    public int getCount() {
        return filteredMemes.length;
    }

    @Override
    public Object getItem(int position) {
        return filteredMemes[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MemeViewHolder holder;
        // Recycled rows carry their holder as the tag, so view lookups happen only when a row is
        // inflated.
        if (convertView != null) {
            holder = (MemeViewHolder) convertView.getTag();
        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.meme_picker_list_item, null);
            holder = new MemeViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.memeName);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.memeImg);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.memeProgress);
            convertView.setTag(holder);
        }

        // handle updating the state of the item
        ((CheckableRelativeLayout) convertView).setCheckable(checkable);

        // handle view decision if it's ready or otherwise
        Meme meme = (Meme) getItem(position);
        holder.nameView.setText(meme.name);
        // A meme that is not ready shows a spinner and a disabled name instead of its thumbnail.
        if (!meme.readyToBeUsed()) {
            holder.thumbnailView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.nameView.setEnabled(false);
        } else {
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.nameView.setEnabled(true);
            // load the thumbnail, in the background if it is not cached yet
            Bitmap b = BitmapCache.getInstance().getCachedBitmap(meme.thumbnail);
            if (b == null) {
                // On a miss, loadBitmap queues a load and returns null; setting null also clears a
                // recycled row's old image until the handler triggers a redraw.
                b = BitmapCache.getInstance().loadBitmap(meme.getThumbnailInputStreamFactory(), meme.thumbnail, handler, null, itemWidth, itemHeight);
            }
            holder.thumbnailView.setImageBitmap(b);
        }

        return convertView;
    }

    /**
     * Subclasses can override this to change how memes match the keyword.
     */
    protected boolean matchesKeyword(Meme meme, String keyword) {
        return meme.matchKeyword(keyword);
    }

}
