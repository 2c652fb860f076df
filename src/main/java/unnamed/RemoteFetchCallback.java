package unnamed;

/**
 * Receives the course of one RemoteFetcher.fetch, on its background thread.
 */
public interface RemoteFetchCallback {
    void onRemoteResult(String output);

    void onRemoteError();

    void onRefreshStart();

    void onRefreshEnd();
}
