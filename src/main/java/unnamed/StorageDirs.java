/*
 * Chooses a per-app storage directory: the external files directory when external storage is
 * mounted, otherwise, or when that call returns null, a private internal one.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

	public static File getStorageDir(Context context, String directory) {
		File baseDir = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			baseDir = context.getExternalFilesDir(directory);
		}

		if (baseDir == null) {
			baseDir = context.getDir(directory, Context.MODE_PRIVATE);
		}

		return baseDir;
	}

}
