/*
 * Copies a Meme's fields into intent extras and reads them back from a Bundle, such as that
 * intent's extras. Both directions must use the same keys. A null meme or intent writes nothing,
 * and a null bundle yields a fresh Meme with default fields.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.quarolin.android.app.model.Meme;

public class MemeBundleCodec {

    public static void writeToIntent(Meme meme, Intent i) {
        if ((meme != null) && (i != null)) {
            i.putExtra("_id", meme.id);
            i.putExtra("_name", meme.name);
            i.putExtra("_tag", meme.tag);
            i.putExtra("_filename", meme.filename);
            i.putExtra("_mimetype", meme.mime_type);
            i.putExtra("_prefill1", meme.prefill_text1);
            i.putExtra("_prefill2", meme.prefill_text2);
            i.putExtra("_file", meme.file);
            i.putExtra("_thumbnail", meme.thumbnail);
            i.putExtra("_pos", meme.pos);
            i.putExtra("_type", meme.type);
            i.putExtra("_is_new", meme.isNew);
            i.putExtra("_is_watermarked", meme.isWatermarked);
        }
    }

    /**
     * Missing keys read as null strings, 0 for position and type, and false for both flags, so a
     * partial bundle gives a partially filled Meme instead of an error.
     */
    public static Meme readFromBundle(Bundle b) {
        Meme meme = new Meme();
        if (b != null) {
            meme.id = b.getString("_id");
            meme.name = b.getString("_name");
            meme.tag = b.getString("_tag");
            meme.filename = b.getString("_filename");
            meme.mime_type = b.getString("_mimetype");
            meme.prefill_text1 = b.getString("_prefill1");
            meme.prefill_text2 = b.getString("_prefill2");
            meme.file = b.getString("_file");
            meme.thumbnail = b.getString("_thumbnail");
            meme.pos = b.getInt("_pos", 0);
            meme.type = b.getInt("_type", 0);
            meme.isNew = b.getBoolean("_is_new", false);
            meme.isWatermarked = b.getBoolean("_is_watermarked", false);
        }
        return meme;
    }
}
