/*
 * Size-bounded cache over an access-ordered LinkedHashMap, so iteration runs from least to most
 * recently used. Subclasses must override sizeOf and entryRemoved, whose base versions throw
 * NullPointerException. trimToSize evicts the eldest entries under the object lock until size
 * fits, calling entryRemoved outside it.
 */
package app.image;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;
import java.util.Map;

import log.Logger;
import org.ixrotor.lib.utils.ReflectInvokeUtil;
import app.util.DisplayInfo;
import app.util.LibUtils;

public class LruCache<K, V> {
    public final LinkedHashMap<K, V> map;
    /**
     * Sum of sizeOf over entries; trimToSize subtracts each evicted entry's size.
     */
    public int size;
    public int maxSize;
    public int hitCount;
    public int missCount;
    public float loadFactor;

    public LruCache() {
        // accessOrder true makes each get move its entry to the end.
        this.map = new LinkedHashMap(0, 0.75F, true);
        this.loadFactor = 0.8F;
        this.maxSize = 0;
        Logger.debug(">>runtime_free_memory:" + Runtime.getRuntime().freeMemory());
        Logger.debug(">>runtime_max_memory:" + Runtime.getRuntime().maxMemory());
        Logger.debug(">>runtime_total_memory:" + Runtime.getRuntime().totalMemory());
        this.initSizes();
    }

    public final long availableMemory() {
        long nativeMax = Runtime.getRuntime().maxMemory();
        long nativeAlloc = Runtime.getRuntime().totalMemory();
        long nativeFree = Runtime.getRuntime().freeMemory();
        // Heap still obtainable: unallocated heap plus free space in the allocated heap, e.g. max
        // 256 MB, total 100 MB and free 20 MB give 176 MB.
        return nativeMax - nativeAlloc + nativeFree;
    }

    public final void initSizes() {
        int screenW = DisplayInfo.getInstance(LibUtils.getAppContext()).screenWidth;
        int screenH = DisplayInfo.getInstance(LibUtils.getAppContext()).screenHeight;
    }

    public void entryRemoved(K key, V oldValue, V newValue) {
        throw null;
    }

    public long sizeOf(K key, V value) {
        throw null;
    }

    public final long safeSizeOf(K key, V value) {
        long result = this.sizeOf(key, value);
        if (result < 0L) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        } else {
            return result;
        }
    }

    // LinkedHashMap.eldest() is hidden, so it is called through reflection
    public final Map.Entry<K, V> eldest() {
        Map.Entry eldest = (Map.Entry) ReflectInvokeUtil.invokeMethod(LinkedHashMap.class.getName(), "eldest", map, null, null);
        // In access order the iterator's first entry is the least recently used, matching
        // eldest(); trimToSize calls this only on a non-empty map.
        return eldest == null ? (Map.Entry) map.entrySet().iterator().next() : eldest;
    }

    public final void trimToSize(int _maxSize) {
        long availableMemory = availableMemory();
        // At 10 MB or less available, the requested size is replaced by half the current size,
        // e.g. size 3000 trims to 1500.
        if (availableMemory <= 10L * 1024 * 1024) {
            _maxSize = size / 2;
        }
        Logger.debug(">>runtime_free_memory" + 80 + "%:" + _maxSize);

        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (map.isEmpty() || size <= _maxSize) {
                    return;
                }

                Map.Entry toEvict = eldest();
                key = (K) toEvict.getKey();
                value = (V) toEvict.getValue();
                map.remove(key);
                size = (int) (size - safeSizeOf(key, value));
            }

            // Called outside the lock so subclass callbacks do not run while holding it.
            entryRemoved(key, value, null);
        }
    }

    @Override
    @SuppressLint(value = "DefaultLocale")
    public final synchronized String toString() {
        int accesses = hitCount + missCount;
        // Integer percent, e.g. 3 hits in 7 accesses gives 42.
        int hitPercent = accesses != 0
                ? 100 * hitCount / accesses
                : 0;
        return String.format(
                "LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                maxSize, hitCount, missCount, hitPercent);
    }
}
