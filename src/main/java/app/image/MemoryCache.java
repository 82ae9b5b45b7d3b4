/*
 * Keeps images in memory keyed by URL in a SizedLruCache, and replaced entries flow back into this
 * pool's reusableBitmaps. get and put work on the cache's map, size and counters directly, under a
 * lock on the cache object.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

public final class MemoryCache extends ReusableBitmapPool {

    public LruCache<String, CacheValue> cache;

    public MemoryCache() {
        super();
        // Soft references let the collector reclaim bitmaps that come back here from the cache.
        reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
        cache = new SizedLruCache(MemoryCache.this);
    }

    public final CacheValue get(String url) {
        LruCache<String, CacheValue> cache = this.cache;
        Objects.requireNonNull(url, "key == null");
        CacheValue value;
        synchronized (cache) {
            // The lookup reads the map directly, so a miss creates nothing and only the counters
            // change.
            value = cache.map.get(url);
            if (value != null) {
                cache.hitCount++;
            } else {
                cache.missCount++;
            }
        }
        return value;
    }

    public final void put(String url, CacheValue bitmap) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (bitmap instanceof ResultCallback) {
            ((ResultCallback) bitmap).onComplete(true);
        }
        LruCache<String, CacheValue> cache = this.cache;
        CacheValue previous;
        synchronized (cache) {
            // Replacing a key keeps size exact: storing a 4 MB value over a 3 MB one adds 4 and
            // subtracts 3, for a net gain of 1 MB.
            cache.size = (int) (cache.size + cache.safeSizeOf(url, bitmap));
            previous = cache.map.put(url, bitmap);
            if (previous != null) {
                cache.size = (int) (cache.size - cache.safeSizeOf(url, previous));
            }
        }
        // The replaced value is handed off outside the lock.
        if (previous != null) {
            cache.entryRemoved(url, previous, bitmap);
        }
        // 未指定最大容量时按可用内存的比例计算
        int maxSize = cache.maxSize;
        // Example: 256 MiB of available memory and a loadFactor of 0.125 give a 32 MiB limit.
        cache.trimToSize(maxSize == 0 ? (int) (cache.availableMemory() * cache.loadFactor) : maxSize);
    }
}
