/*
 * Sizes cache entries by their byte count and handles entries that leave the cache: callback
 * values get onComplete(false), and the bitmaps of all other values are offered to the owning
 * MemoryCache for reuse.
 */
package app.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public final class SizedLruCache extends LruCache<String, CacheValue> {

    public final MemoryCache owner;

    public SizedLruCache(MemoryCache cache) {
        owner = cache;
    }

    @Override
    public final long sizeOf(String s, CacheValue value) {
        return ReusableBitmapPool.byteSizeOf(value);
    }

    /**
     * newValue is ignored; MemoryCache.put calls this when it replaces a value under an existing
     * key.
     */
    @Override
    public final void entryRemoved(String key, CacheValue oldValue, CacheValue newValue) {
        if (oldValue instanceof ResultCallback) {
            ((ResultCallback) oldValue).onComplete(false);
        } else {
            Bitmap bitmap = oldValue.toBitmap();
            owner.reusableBitmaps.add(new SoftReference<>(bitmap));
        }
    }

}
