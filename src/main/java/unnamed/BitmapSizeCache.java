/*
 * Memory cache of bitmaps whose entries are weighed in kilobytes of pixel data, so the
 * constructor's maximum size is a kilobyte budget.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.LruCache;

public class BitmapSizeCache extends LruCache<String, Bitmap> { 

	public BitmapSizeCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// A 100x100 ARGB_8888 bitmap weighs 100*100*4/1024 = 39; configs not listed below count 0
		// bytes per pixel and weigh nothing.
		return (value.getWidth() * value.getHeight() * bytesPerPixel(value)) / 1024;
	}
	
	private int bytesPerPixel(Bitmap value) {
		int bytes = 0;
		Config config = value.getConfig();
		
		if (config == Config.ALPHA_8) {
			bytes = 1;
		} else if (config == Config.ARGB_4444) {
			bytes = 2;
		} else if (config == Config.ARGB_8888) {
			bytes = 4;
		} else if (config == Config.RGB_565) {
			bytes = 2;
		}
		
		return bytes;
	}

}
