/*
 * Creates Glide's LRU disk cache in the folder chosen by AppCacheDirectory, capped at Glide's
 * default disk cache size.
 */
package glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

public final class InternalDiskCache extends DiskLruCacheFactory {
    public InternalDiskCache(Context context, String cacheName) {
        super(new AppCacheDirectory(context, cacheName), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }
}
