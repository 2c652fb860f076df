/*
 * Keeps copies of streamed data as files in one directory, naming each file by the MD5 hex digest
 * of its key, so keys such as paths or URLs become flat file names. init must run before
 * getInstance returns anything but null; image sources fetch the instance in their constructors.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DiskCache {
	private static DiskCache instance;
	private ArrayList entries;
	private File directory;

	public static DiskCache getInstance() {
		return DiskCache.instance;
	}

	public static void init(File dir) {
		instance = new DiskCache(dir);
	}

	private DiskCache(File dir) {
		// Creates missing parent directories too.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		directory = dir;
		entries = new ArrayList();
	}

	public static String md5(final String s) {
		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}

		byte[] bytes = s.getBytes();
		m.update(bytes, 0, bytes.length);

		// Signum 1 keeps the digest positive; toString(16) drops leading zeros, so names may be
		// shorter than 32 digits, but contains, put and openRead all derive names through this
		// method, so they still agree.
		return new BigInteger(1, m.digest()).toString(16);
	}

	public boolean contains(String key) {
		return (new File(directory, DiskCache.md5(key))).exists();
	}

	public void put(String key, InputStream is) {
		String path = DiskCache.md5(key);
		File file = new File(directory, path);
		// An existing entry is removed first, so put replaces rather than appends.
		if (file.exists()) {
			file.delete();
		}

		try (FileOutputStream out = new FileOutputStream(file)) {
			byte[] buff = new byte[1024];
			int n;
			while ((n = is.read(buff)) != -1) {
				out.write(buff, 0, n);
			}
		} catch (Exception e) {
			// A copy that fails midway leaves no entry, so the partial file is never served.
			file.delete();
		}
	}

	public InputStream openRead(String key) {
		InputStream is = null;
		File file = new File(directory, DiskCache.md5(key));

		// A missing entry yields null, which the image sources treat as a cache miss.
		if (file.exists()) {
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// return null if file was removed after exists()
			} catch (RuntimeException e) {
			}
		}

		return is;
	}

}
