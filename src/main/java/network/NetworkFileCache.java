/*
 * Wraps one untyped store object, and the runtime type of that object decides which operations
 * work. Each method casts store to the type it needs: a Map for lookups, a List of CacheItem for
 * fetchers, an ArrayPool for encoding and a Set for removal. Calling a method on a store of
 * another type throws ClassCastException. The static helpers derive cache file names from URLs and
 * copy streams into files under the app cache directory.
 */
package network;

import android.content.Context;
import android.util.Log;

import text.StringFormatter;

import cache.CacheValue;

import items.CacheItem;

import encoding.Encoder;
import encoding.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pools.ArrayPool;

import fetchers.CountedFetcher;
import fetchers.Fetcher;
import fetchers.ListFetcher;

import entries.CacheEntry;

import stores.ItemStore;

public final class NetworkFileCache implements ItemStore, Encoder {
    public Object store;

    public NetworkFileCache(int i){
        switch(i) {
            default: store = new ArrayDeque<>(); return;
            case 5: store = new HashMap<String, CacheValue>(); return;
            case 6: store = new LinkedHashSet<CacheEntry>();
        }
    }
    public NetworkFileCache(Object o) {store = o;}

    public static NetworkFileCache instance;

    /**
     * The shared instance is created lazily with case 5, so it is backed by a HashMap, which
     * getEntry needs.
     */
    public static NetworkFileCache getInstance() {
        if(instance == null)
            instance = new NetworkFileCache(5);
        return instance;
    }

    public static String buildCacheFileName(String urlStr, CacheInfo info, boolean isTemp) {
        String extension = isTemp ? (".temp" + info.extension) : info.extension;
        String cacheKey = urlStr.replaceAll("\\W+", "");
        // Bounds the key length. With a 5-character extension and isTemp set, the suffix is 10
        // characters, so the key may be at most 232.
        int maxFileNameLength = 242 - extension.length();
        if (cacheKey.length() > maxFileNameLength) {
            MessageDigest mDigest;
            try {
                mDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                // Without MD5 the key is truncated to the limit instead of hashed.
                cacheKey = cacheKey.substring(0, maxFileNameLength);
                return StringFormatter.concat("lottie_cache_", cacheKey, extension);
            }
            byte[] digestBytes = mDigest.digest(cacheKey.getBytes());
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, so a long key is replaced by a
            // fixed 32-character string.
            for (int i = 0; i < digestBytes.length; i++) {
                sb.append(String.format("%02x", digestBytes[i]));
            }
            cacheKey = sb.toString();
        }
        return StringFormatter.concat("lottie_cache_", cacheKey, extension);
    }

    public final File getNetworkCacheDir() {
        // The Context is read from field a of store, so this method needs a store of that type.
        Context context = (Context) ((com.google.android.material.search.a_2) store).a;
        File rootDirectory = new File(context.getCacheDir(), "lottie_network_cache");
        if (rootDirectory.isFile()) {
            //该路径被文件占用时删除
            rootDirectory.delete();
        }
        if (!rootDirectory.exists()) {
            //创建缓存目录
            rootDirectory.mkdirs();
        }
        return rootDirectory;
    }

    public final File writeToCache(String url, InputStream inputStream, CacheInfo info) throws IOException {
        String fileName = buildCacheFileName(url, info, true);
        File networkCacheDir = getNetworkCacheDir();
        File temporaryFile = new File(networkCacheDir, fileName);
        try {
            OutputStream output = new FileOutputStream(temporaryFile);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            // The outer finally closes the caller's input stream even when opening or writing the
            // output fails.
            inputStream.close();
        }
        return temporaryFile;
    }

    public final CacheValue getEntry(String url) {
        return (CacheValue)((Map<?, ?>) store).get(url);
    }

    @Override
    public final Fetcher createFetcher() {
        // The first item is read with no size check, so an empty list throws
        // IndexOutOfBoundsException. When that item's isSingle is true, a CountedFetcher with
        // count 1 is chosen.
        if (((CacheItem)((List<?>) store).get(0)).isSingle()) {
            return new CountedFetcher((List<CacheItem>) store, 1);
        }
        return new ListFetcher((List<CacheItem>) store);
    }

    @Override
    public final List<CacheItem> getItems() {
        return (List<CacheItem>) store;
    }

    @Override
    public final boolean encode(Object dataToEncode, File file, Options options) {
        InputStream data = (InputStream) dataToEncode;
        ArrayPool arrayPool = (ArrayPool) store;
        // A 64 KiB buffer is borrowed from the pool and returned in finally on every path.
        byte[] buffer = arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int n;
            while ((n = data.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
            }
            // success is set only after this close succeeds. The close in finally covers the
            // failure path and does nothing after a normal close.
            fos.close();
            success = true;
        } catch (IOException e) {
            // Failures reach the caller only as false. The log line appears only when debug
            // logging is enabled for the StreamEncoder tag.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            arrayPool.release(buffer);
        }
        return success;
    }

    @Override
    public final boolean hasSingleItem() {
        // The size check comes first, so short-circuiting keeps get(0) from running on an empty
        // list.
        return ((List<?>) store).size() == 1 && ((CacheItem)((List<?>) store).get(0)).isSingle();
    }

    /**
     * Synchronized on this instance, because a LinkedHashSet has no locking of its own.
     */
    public final synchronized void removeEntry(CacheEntry entry) {
        ((Set<CacheEntry>) store).remove(entry);
    }
}
