/*
 * A singleton list loaded once by init from the "KEY_RECENT_MEMES" entry and written back in full
 * on each add. getRecent returns a new array, so callers can't change the list through it.
 */
package unnamed;

import android.content.Context;

import com.quarolin.android.app.model.Meme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The memes the user picked, newest first, kept as JSON in LocalStorage so they outlive the
 * process; init must run at start.
 */
public class MemeHistory {
    private static MemeHistory instance = new MemeHistory();
    private Context context;
    private List<Meme> recent = new ArrayList<Meme>();

    public static MemeHistory getInstance() {
        return instance;
    }

    public void init(Context c) {
        context = c;
        Meme[] stored = (Meme[]) ObjectStore.get(LocalStorage.getString(c, "KEY_RECENT_MEMES"), Meme[].class);
        // When nothing comes back from storage, the list starts empty; the array view is copied
        // into an ArrayList so add can insert and remove.
        recent = new ArrayList<Meme>(stored == null ? new ArrayList<Meme>() : Arrays.asList(stored));
    }

    public void add(Meme meme) {
        for (Iterator<Meme> it = recent.iterator(); it.hasNext(); ) {
            Meme m = it.next();
            // A stored meme with the same non-null id is dropped so the meme moves to the front:
            // [A, B, C] followed by add(B) gives [B, A, C]. There is no size cap.
            if (m.id != null && m.id.equals(meme.id)) {
                it.remove();
            }
        }
        recent.add(0, meme);
        LocalStorage.putString(context, "KEY_RECENT_MEMES", ObjectStore.serialize(recent.toArray(new Meme[0])));
    }

    public Meme[] getRecent() {
        return recent.toArray(new Meme[recent.size()]);
    }
}
