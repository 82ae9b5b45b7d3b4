/*
 * Base pool of soft-referenced spare bitmaps, with static functions that charge a cached image its
 * bitmap's allocation bytes.
 */
package app.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Set;

public abstract class ReusableBitmapPool implements BitmapReusePool {
    public Set<SoftReference<Bitmap>> reusableBitmaps;

    /**
     * recycle is called first. A null bitmap costs 0, and a bitmap reporting 0 bytes is charged 1
     * so it still counts toward the size.
     */
    public static long getBitmapSize(ImageHolder imageHolder) {
        imageHolder.recycle();
        Bitmap bitmap = imageHolder.getImageBitmap();
        if (bitmap == null) {
            return 0;
        }
        long allocationByteCount = bitmap.getAllocationByteCount();
        return allocationByteCount == 0 ? 1 : allocationByteCount;
    }

    /**
     * The same charge for a CacheValue.
     */
    public static long byteSizeOf(CacheValue value) {
        value.recycle();
        Bitmap bitmap = value.toBitmap();
        if (bitmap == null) {
            return 0;
        }
        long allocationByteCount = bitmap.getAllocationByteCount();
        return allocationByteCount == 0 ? 1 : allocationByteCount;
    }
}
