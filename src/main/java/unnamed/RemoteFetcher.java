package unnamed;

import java.io.IOException;

/**
 * Fetches a named list from the list server on a background thread. The base URL is set at start.
 */
public class RemoteFetcher {
    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void fetch(final String listName, final RemoteFetchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onRefreshStart();
                try {
                    callback.onRemoteResult(HttpRequest.create(baseUrl + listName, null, false).send());
                } catch (IOException e) {
                    callback.onRemoteError();
                } finally {
                    callback.onRefreshEnd();
                }
            }
        }).start();
    }
}
