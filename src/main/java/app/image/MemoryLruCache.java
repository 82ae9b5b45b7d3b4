/*
 * Keeps LRU bookkeeping for values whose cost subclasses define through sizeOf and entryRemoved.
 * The LinkedHashMap runs in access order, so its eldest entry is the least recently used one.
 * trimToSize evicts eldest entries, subtracting each one's safeSizeOf from size, and calls
 * entryRemoved after leaving the lock, so size must be counted in the units sizeOf returns.
 * availableMemory feeds the rule that halves the target when the heap is nearly full.
 */
package app.image;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.LibUtils;
import app.util.DisplayInfo;
import org.ixrotor.lib.utils.ReflectInvokeUtil;

/**
 * 内存缓存器
 */
public class MemoryLruCache<K, V> {

    /**
     * The third argument, true, selects access order, so iteration starts at the least recently
     * accessed entry.
     */
    public final LinkedHashMap<K, V> map;

    public int size;
    public int maxSize;

    public float loadFactor;

    /**
     * Hit and miss counts feed the hit rate in toString.
     */
    public int hitCount;
    public int missCount;

    public MemoryLruCache() {
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        this.loadFactor = 0.8f;
        this.maxSize = 0;

        LibUtils.logErrorWithTag("ImageLoader_disco", ">>runtime_free_memory:" + Runtime.getRuntime().freeMemory());
        LibUtils.logErrorWithTag("ImageLoader_disco", ">>runtime_max_memory:" + Runtime.getRuntime().maxMemory());
        LibUtils.logErrorWithTag("ImageLoader_disco", ">>runtime_total_memory:" + Runtime.getRuntime().totalMemory());

        initMemoryStats();
    }

    /**
     * 读取屏幕宽高（结果未使用）
     */
    public final void initMemoryStats() {
        int width = DisplayInfo.getInstance(LibUtils.getAppContext()).screenWidth;
        int height = DisplayInfo.getInstance(LibUtils.getAppContext()).screenHeight;
    }

    /**
     * 获取到 最大内存与已用内存的 差值
     */
    public final long availableMemory() {
        // Heap not yet claimed plus the free space inside the claimed heap: max 256 MB, total 100
        // MB and free 20 MB give 176 MB.
        long freeMem = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
        freeMem += Runtime.getRuntime().freeMemory();
        return freeMem;
    }

    /**
     * 测量方法，由子类覆写
     */
    public long sizeOf(K key, V value) {
        // Here this throws a NullPointerException, so trimToSize only works through a subclass
        // that overrides it.
        throw null;
    }

    /*
     * 条目被移除时调用，由子类覆写
     */
    public void entryRemoved(K key, V oldValue, V newValue) {
        throw null;
    }

    /**
     * 通过反射获取最老的条目，取不到时用迭代器的第一个
     *
     * @see ReflectInvokeUtil#invokeMethod
     */
    public final Map.Entry<K, V> eldestEntry() {
        // Calls a LinkedHashMap method named eldest by reflection; when that yields null, the
        // first iterator entry is used, which in access order is the same entry. The map must not
        // be empty, since next() would throw, and trimToSize checks this first.
        Map.Entry<K, V> eldest = (Map.Entry<K, V>) ReflectInvokeUtil.invokeMethod(
                LinkedHashMap.class.getName(), "eldest", map, null, null);
        if (eldest == null) {
            eldest = map.entrySet().iterator().next();
        }
        return eldest;
    }

    public final long safeSizeOf(K key, V value) {
        long result = sizeOf(key, value);
        // A negative size would corrupt the running total in size, so it is rejected.
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /**
     * 可用内存不超过 10MB 时目标减半，不断移除最老的条目直到不超过目标大小
     */
    public final void trimToSize(int maxSize) {
        long available = availableMemory();
        // The argument shadows the maxSize field, which stays unchanged. When 10 << 20 bytes (10
        // MB) or less is available, the target becomes half the current size whatever was passed.
        // For example, size 40 MB with 8 MB available trims to 20 MB, while with 50 MB available a
        // target of -1 empties the map.
        maxSize = ((available <= (10 << 20)) ? (size / 2) : maxSize);
        LibUtils.logErrorWithTag("ImageLoader_disco", ">>runtime_free_memory80%:" + maxSize);
        while (true) {
            K key;
            V value;
            // The map and size change only under this lock; entryRemoved runs after it is
            // released.
            synchronized (this) {
                // A negative size, or a nonzero size with no entries, means sizeOf gave different
                // sizes when adding and when removing.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                // Stops once the total fits the target or nothing is left.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                //移除最老的条目
                Map.Entry<K, V> toEvict = eldestEntry();
                key = toEvict.getKey();
                value = toEvict.getValue();
                //lru
                map.remove(key);
                size -= safeSizeOf(key, value);
            }
            entryRemoved(key, value, null);
        }
    }

    @SuppressLint("DefaultLocale")
    public synchronized final String toString() {
        int accesses = hitCount + missCount;
        // Integer percent: 3 hits and 1 miss give 75, and with no accesses it reports 0 instead of
        // dividing by zero.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount, hitPercent);
    }
}
