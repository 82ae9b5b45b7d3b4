package app.model;

import app.cache.CacheEntry;
import app.collection.SizedCache;

public final class ImageCache {
    public static final ImageCache instance = new ImageCache();
    public final SizedCache<String, CacheEntry> cache = new SizedCache<>(20);

    /**
     * Null keys are dropped silently and never reach the cache.
     */
    public final void put(String str, CacheEntry entry) {
        if (str == null) {
            return;
        }
        this.cache.put(str, entry);
    }
}
