/*
 * Serves images packaged as app assets by opening the stored path through one shared application
 * context; assets need no download, so preload does nothing and isCached always reports true.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageSource implements ImageSource {

    /**
     * Static and shared by every instance, so setContext must run before any openStream call.
     */
    private static Context appContext;
    private String assetPath;

    public AssetImageSource(String path) {
        this.assetPath = path;
    }

    public static void setContext(Context context) {
        AssetImageSource.appContext = context;
    }

    @Override
    public InputStream openStream() {

        InputStream stream = null;

        try {
            // An asset that can't be opened yields null.
            stream = appContext.getAssets().open(this.assetPath);
        } catch (IOException e) {
        }

        return stream;
    }

    @Override
    public void preload() {
        // no-op
    }

    @Override
    public boolean isCached() {
        return true;
    }
}
