package unnamed;

import android.util.LruCache;

/**
 * LruCache whose entries weigh what entrySize says.
 */
public abstract class LruMemoryCache<K, V> extends LruCache<K, V> {
    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }

    protected abstract int entrySize(K key, V value);

    @Override
    protected int sizeOf(K key, V value) {
        return entrySize(key, value);
    }
}
