/*
 * Loads a bitmap from a content or file URI at reduced size and upright. readOptions reads only
 * the dimensions, computeSampleSize turns the width into a subsampling factor, and a second stream
 * decodes the image. readOrientation then finds its rotation from the media store or EXIF data so
 * loadSampled can rotate it. Each step opens its own stream through the content resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriBitmaps {

	public static Options readOptions(Context context, Uri uri) {
		InputStream stream = null;
		Options options = null;

		if (uri != null) {
			try {
				stream = context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				// A URI that can't be opened yields null options, which computeSampleSize treats
				// as sample size 1.
				return null;
			}

			options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			close(stream);
		}

		return options;
	}

	public static Bitmap loadSampled(Context context, Uri uri,
			int desiredPixels) {
		Options options = UriBitmaps.readOptions(context, uri);

		Bitmap bmp = null;
		// A null URI skips decoding, so null is returned.
		if (uri != null) {
			int sampleSize = computeSampleSize(options, desiredPixels);

			InputStream stream = null;
			try {
				stream = context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				return null;
			}

			options = new Options();
			options.inSampleSize = sampleSize;
			bmp = BitmapFactory.decodeStream(stream, null, options);
			close(stream);
			Matrix matrix = new Matrix();
			float orientation = readOrientation(context, uri);

			// Rotation creates a new bitmap; a null decode is returned as it is.
			if (orientation != 0 && bmp != null) {
				matrix.preRotate(orientation);
				// createBitmap works out the rotated bounds itself, so 90 or 270 degrees swaps
				// width and height.
				bmp = Bitmap.createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), matrix, false);
			}
		}

		return bmp;
	}

	public static int computeSampleSize(Options options, int desiredPixels) {
		// -1 is what BitmapFactory reports when it could not read the dimensions.
		if (options == null || options.outWidth == -1) {
			return 1;
		}

		if (options.outWidth > desiredPixels) {
			// Only width is compared: 3000 wide with 1000 desired gives round(3.0) = 3; 1400 wide
			// gives round(1.4) = 1, so no subsampling.
			return Math.round((float) options.outWidth / desiredPixels);
		}

		return 1;
	}

	public static float readOrientation(Context context, Uri uri) {
		String scheme = uri.getScheme();

		// content URIs read the media store's orientation column, which already holds degrees;
		// file URIs read the EXIF tag and map it to degrees; any other scheme, or a failed lookup,
		// gives 0.
		if (scheme.equals("content")) {
			String[] projection = { Images.ImageColumns.ORIENTATION };
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, projection, null, null, null);

			if (cursor != null) {
				// An empty cursor means no row for this URI, so the orientation is 0.
				float orientation = cursor.moveToFirst() ? cursor.getInt(0) : 0;
				cursor.close();
				return orientation;
			}
		} else if (scheme.equals("file")) {
			try {
				String file = uri.getPath();
				ExifInterface exif = new ExifInterface(file);
				int exifOrientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				return orientationDegrees(exifOrientation);
			} catch (IOException e) {
			}
		}

		return 0;
	}

	private static void close(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	private static float orientationDegrees(int exifOrientation) {
		// Only the three pure rotations map to degrees; flipped or transposed EXIF values count as
		// upright.
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90.0f;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180.0f;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270.0f;
		default:
			return 0.0f;
		}
	}
}
