/*
 * Static helpers that decode an image source at reduced size and rescale bitmaps. In loadScaled,
 * readBounds opens one stream to learn the dimensions, computeSampleSize picks a subsampling
 * factor, and decodeSampled opens a second stream to decode. The source must therefore yield a
 * fresh stream on each openStream call. Lombok's SneakyThrows lets the checked DecodeException
 * leave methods that don't declare it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class BitmapUtils {

	@SneakyThrows
	public static Bitmap loadScaled(
        Context context, ImageSource src, int width, int height) throws DecodeException {

        try {
            BitmapFactory.Options o = BitmapUtils.readBounds(src);

            // A zero width or height means the bounds decode failed, so no sampled decode is
            // tried.
            if (o.outWidth != 0 && o.outHeight != 0) {
                int sampleSize = BitmapUtils.computeSampleSize(
                        o.outWidth, o.outHeight, width, height);
                Bitmap bmp = BitmapUtils.decodeSampled(context, src, sampleSize);

                if (bmp == null) {
                    throw new DecodeException("null bitmap: " + "dimen - " +
                            o.outWidth + "x" + o.outHeight + "; " + "in is null - " +
                            (src == null) + "; context is null - " + (context == null));
                } else {
                    return bmp;
                }
            } else {
                throw new DecodeException("dimension is zero: " + o.outWidth +
                        "x" + o.outHeight + "; in is null - "
                        + (src == null) + "; context is null - " +
                        (context == null));
            }
        } catch (Exception e) {
            // Every failure, including the two DecodeExceptions thrown above, lands here and is
            // rethrown as one DecodeException carrying the target size, cache state, original
            // message and stack trace.
            throw new DecodeException("exception: " +
                    "targetDimen - " + width + "x" + height + "; " +
                    "in is null - " + (src == null) + "; context is null - " +
                    (context == null) + "; preloaded - " + src.isCached() + "; " +
                    "message - " + e.getMessage() + "; " +
                    "Stacktrace - " + Log.getStackTraceString(e));
        }
	}

	@SneakyThrows
	public static BitmapFactory.Options readBounds(ImageSource src) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream in = src.openStream();
		BitmapFactory.decodeStream(in, null, options);

        try {
			// The stream is closed once the bounds are read; a failure to close becomes a
			// DecodeException.
			in.close();
		} catch (IOException e) {
			throw new DecodeException("can't close stream: " +
					Log.getStackTraceString(e));
		}

		return options;
	}

	public static int computeSampleSize(int width, int height,
			int requestedWidth, int requestedHeight) {

		int sampleSize = 1;
		// An image no larger than the request on both sides keeps sample size 1.
		if ((height > requestedHeight) || (width > requestedWidth)) {
            int heightRatio = Math.round((float) height / requestedHeight);
            int widthRatio = Math.round((float) width / requestedWidth);
            // Takes the larger rounded ratio: 1000x800 requested as 300x300 gives round(2.67) = 3
            // and round(3.33) = 3, so 3; 1200x400 gives 4 and 1, so 4.
            sampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
		}

		return sampleSize;
	}

	public static Bitmap toMutable(Bitmap bmp) {
		// An immutable bitmap is copied in RGB_565, which has no alpha channel; a mutable one is
		// returned as it is.
		return bmp.isMutable() ? bmp : bmp.copy(Bitmap.Config.RGB_565, true);
	}

	@SneakyThrows
	public static Bitmap scaleToFit(Bitmap bitmap, int dstWidth, int dstHeight) {
		int scaledWidth = dstWidth;
		// Fits inside dstWidth x dstHeight keeping aspect ratio, in integer math: 400x200 into
		// 100x100 gives 100x50; 200x400 first gives height 200, which is too tall, so it becomes
		// 50x100.
		int scaledHeight = dstWidth * bitmap.getHeight() / bitmap.getWidth();

		if (scaledHeight > dstHeight) {
			// does not fit: scale to dstHeight
			scaledHeight = dstHeight;
			scaledWidth = dstHeight * bitmap.getWidth() / bitmap.getHeight();
		}

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
				scaledHeight, false);

		if (scaledBitmap == null) {
			throw new DecodeException("null in scaleToFit: " + "bmp is null - "
					+ (bitmap == null) + "; " + "scaledDimen: " + scaledWidth
					+ "x" + scaledHeight + "; " + "dstDimen: " + dstWidth + "x"
					+ dstHeight);
		} else {
			return scaledBitmap;
		}
	}

	public static Bitmap scaleDownIfLarger(Bitmap bitmap, int width, int height) {
		// Only a bitmap strictly smaller on both sides is returned unchanged; one matching the box
		// on either side still goes through scaleToFit.
		if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
			return bitmap;
		} else {
			return scaleToFit(bitmap, width, height);
		}
	}

	public static Bitmap decodeSampled(Context context, ImageSource src,
			int sampleSize) {
		Bitmap resizedBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;

		InputStream in = src.openStream();
		resizedBitmap = BitmapFactory.decodeStream(in, null, options);

		// A null decode is only logged here; loadScaled turns it into a DecodeException.
		if (resizedBitmap == null) {
            Analytics.log("null resizedBitmap with sampleSize: " + sampleSize);
		}

		try {
			in.close();
		} catch (IOException e) {
		}

		return resizedBitmap;
	}
}
