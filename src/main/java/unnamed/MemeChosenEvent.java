/*
 * Bus event carrying the meme the user picked.
 */
package unnamed;

import com.quarolin.android.app.model.Meme;

public class MemeChosenEvent {
    public Meme meme;

    public MemeChosenEvent(Meme meme) {
        this.meme = meme;
    }
}
