/*
 * Supplies the folder for Glide's LRU disk cache, which InternalDiskCache uses. If a subfolder of
 * the app cache named after the last segment of cacheName already exists, that subfolder is used;
 * otherwise the cacheName path itself is created on demand.
 */
package glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class AppCacheDirectory implements DiskLruCacheFactory.CacheDirectoryGetter {
    public final Context context;
    public final String cacheName;

    public AppCacheDirectory(Context context, String cacheName) {
        this.context = context;
        this.cacheName = cacheName;
    }

    // Prefers an existing folder of that name in the app cache, else the given path itself.
    @Override
    public final File getCacheDirectory() {
        File cacheDir = this.context.getCacheDir();
        String name = this.cacheName;
        if (cacheDir != null && name != null) {
            File file = new File(name);
            // Only the last path segment is kept, so "a/b/imgs" becomes <app cache>/imgs.
            cacheDir = new File(cacheDir, file.getName());
        }
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir;
        }
        File directory = new File(this.cacheName);
        directory.mkdirs();
        // When the given path cannot be created or written, the app-cache candidate is returned
        // even though it does not exist.
        return directory.exists() && directory.canWrite() ? directory : cacheDir;
    }
}
