/*
 * Memory LRU of image holders that charges each entry its bitmap's allocation size. Removed
 * entries feed the reuse pool of the ReusableBitmapCache given at construction.
 */
package app.image;

import java.lang.ref.SoftReference;

public final class BitmapLruCache extends MemoryLruCache<String, ImageHolder> {
    public final ReusableBitmapCache cache;

    public BitmapLruCache(ReusableBitmapCache reusableBitmapCache) {
        this.cache = reusableBitmapCache;
    }

    @Override
    public final long sizeOf(String key, ImageHolder imageHolder) {
        return ReusableBitmapPool.getBitmapSize(imageHolder);
    }

    /**
     * Holders implementing StateChangeListener are told they left the cache, and their bitmaps are
     * not pooled.
     */
    @Override
    public final void entryRemoved(String key, ImageHolder oldValue, ImageHolder newValue) {
        // Evicted bitmaps go back to the pool so later decodes can reuse them
        if (oldValue instanceof StateChangeListener) {
            ((StateChangeListener) oldValue).onStateChanged(false);
        } else {
            this.cache.reusableBitmaps.add(new SoftReference<>(oldValue.getImageBitmap()));
        }
    }
}
