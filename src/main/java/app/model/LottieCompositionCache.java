package app.model;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public final class ImageCache {
    public static final ImageCache instance = new ImageCache();
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    /**
     * Null keys are dropped silently and never reach the cache.
     */
    public final void put(String str, LottieComposition entry) {
        if (str == null) {
            return;
        }
        this.cache.put(str, entry);
    }
}
