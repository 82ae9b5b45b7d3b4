/*
 * Keeps one process-wide cache of parsed Lottie compositions, keyed by string.
 */
package app.model;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public final class LottieCompositionCache {
    public static final LottieCompositionCache instance = new LottieCompositionCache();
    /**
     * Holds at most 20 entries, because LruCache counts each entry as size 1 by default.
     */
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    /**
     * Null keys are dropped silently and never reach the cache.
     */
    public final void put(String key, LottieComposition entry) {
        if (key == null) {
            return;
        }
        this.cache.put(key, entry);
    }
}
