package m3;

import android.content.Context;

/**
 * A disk cache whose directory comes from AppCacheDirectory for the given name.
 */
public final class InternalDiskCache extends n2.d_2 {
    public InternalDiskCache(Context context, String cacheName) {
        super(new AppCacheDirectory(context, cacheName));
    }
}
