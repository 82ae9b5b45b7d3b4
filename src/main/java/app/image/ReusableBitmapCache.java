/*
 * Combines the memory LRU of loaded images with the reuse pool of spare bitmaps. The set created
 * here is shared with BitmapLruCache, whose removals add bitmaps to it, and
 * BitmapDecoder.reuseBitmapFromPool takes bitmaps back out of it. Reads and writes of the LRU
 * synchronize on the LRU object.
 */
package app.image;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

public final class ReusableBitmapCache extends ReusableBitmapPool {
    public MemoryLruCache<String, ImageHolder> lruMap;

    public ReusableBitmapCache() {
        this.reusableBitmaps = Collections.synchronizedSet(new HashSet<>());
        this.lruMap = new BitmapLruCache(this);
    }

    /**
     * Returns the holder for key, or null, and counts a hit or a miss. A null key throws
     * NullPointerException.
     */
    public final ImageHolder getBitmap(String key) {
        MemoryLruCache<String, ImageHolder> memoryLruCache = this.lruMap;
        Objects.requireNonNull(memoryLruCache);
        Objects.requireNonNull(key, "key == null");
        synchronized (memoryLruCache) {
            ImageHolder imageHolder = memoryLruCache.map.get(key);
            if (imageHolder != null) {
                memoryLruCache.hitCount++;
                return imageHolder;
            }
            memoryLruCache.missCount++;
            return null;
        }
    }

    /**
     * Null holders and empty keys are ignored. The new entry's size is added before the replaced
     * one's is subtracted. The replaced holder goes to entryRemoved after the lock is released, so
     * it is pooled or notified like any removal.
     */
    public final void putBitmap(String key, ImageHolder imageHolder) {
        ImageHolder previous;
        if (imageHolder != null && !TextUtils.isEmpty(key)) {
            if (imageHolder instanceof StateChangeListener) {
                ((StateChangeListener) imageHolder).onStateChanged(true);
            }
            MemoryLruCache<String, ImageHolder> memoryLruCache = this.lruMap;
            synchronized (memoryLruCache) {
                memoryLruCache.size = (int) (memoryLruCache.size + memoryLruCache.safeSizeOf(key, imageHolder));
                previous = memoryLruCache.map.put(key, imageHolder);
                if (previous != null) {
                    memoryLruCache.size = (int) (memoryLruCache.size - memoryLruCache.safeSizeOf(key, previous));
                }
            }
            if (previous != null) {
                memoryLruCache.entryRemoved(key, previous, imageHolder);
            }
            // Without a fixed limit the cache is bounded by a share of the available memory
            int maxSize = memoryLruCache.maxSize;
            if (maxSize == 0) {
                // With maxSize 0, the budget is recomputed from the memory available at each put.
                maxSize = (int) (memoryLruCache.availableMemory() * memoryLruCache.loadFactor);
            }
            memoryLruCache.trimToSize(maxSize);
        }
    }
}
