/*
 * Image source for a URL that downloads through the disk cache: the first openStream fetches the
 * URL and stores the body under the URL as key, and later streams are read from that file. Any
 * failure during lookup or download returns null.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlImageSource implements ImageSource {

	private String url;
	private DiskCache cache;
	
	public UrlImageSource(String url) {
		this.url = url;
		this.cache = DiskCache.getInstance();
	}
	
	@Override
	public InputStream openStream() {
		InputStream stream = null;
		
		try {
			if ((stream = this.cache.openRead(this.url)) == null) {
				HttpURLConnection con = (HttpURLConnection)(new URL(this.url)).openConnection();
				// The whole response is copied into the cache before reopening, so callers read
				// the cached file, not the connection.
				this.cache.put(this.url, new BufferedInputStream(con.getInputStream()));
				stream = this.cache.openRead(this.url);
			}
		} catch (Exception e) {
			return null;
		}
		
		return stream;
	}

	@Override
	public void preload() {
		// Only the copy into the disk cache is wanted, so the stream is closed at once.
		try (InputStream stream = this.openStream()) {
		} catch (IOException e) {
		}
	}

	@Override
	public boolean isCached() {
		return this.cache.contains(this.url);
	}

}
