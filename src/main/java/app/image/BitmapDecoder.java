/*
 * Static helpers for decoding bitmaps: reading a stream fully into bytes, choosing inSampleSize
 * and density scaling from the image bounds, and borrowing a large-enough mutable bitmap from the
 * shared reuse pool. decodeByteArrayBitmap shows the required order: bounds-only decode,
 * computeSampleSize, reuseBitmapFromPool, then the real decode. The pool check needs outWidth,
 * outHeight and inSampleSize to be set already.
 */
package app.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.util.LibUtils;
import app.util.DisplayInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;

public final class BitmapDecoder {
    /**
     * Buffers the whole stream in memory in 8 KB chunks and returns it. The stream is left open;
     * the caller closes it.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        long time = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer, 0, 8192);
            if (read != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            } else {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                long time2 = System.currentTimeMillis();
                LibUtils.logErrorWithTag("ImageLoader_disco", "InputStreamToByte time=" + (time2 - time));
                return byteArray;
            }
        }
    }

    /**
     * Sets options.inBitmap to the first pooled bitmap big enough for the sampled image and takes
     * that bitmap out of the pool. If none fits, inBitmap stays unset and BitmapFactory allocates
     * a new one. On API 23 nothing is changed. bitmapReusePool must be a ReusableBitmapCache, or
     * the cast throws.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void reuseBitmapFromPool(BitmapFactory.Options options, BitmapReusePool bitmapReusePool) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            options.inMutable = true;
            if (bitmapReusePool != null) {
                ReusableBitmapCache reusableBitmapCache = (ReusableBitmapCache) bitmapReusePool;
                bitmap = null;
                if (reusableBitmapCache.reusableBitmaps != null && !reusableBitmapCache.reusableBitmaps.isEmpty()) {
                    // Locks the synchronized set itself, as its iterator requires, so adds from
                    // cache eviction cannot interleave with this scan.
                    synchronized (reusableBitmapCache.reusableBitmaps) {
                        Iterator<SoftReference<Bitmap>> it = reusableBitmapCache.reusableBitmaps.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Bitmap candidate = it.next().get();
                            // Cleared references and immutable bitmaps cannot serve as inBitmap,
                            // so they are dropped. A candidate fits when sampled width times
                            // sampled height times its bytes per pixel (4 for ARGB_8888, 2 for
                            // RGB_565 or ARGB_4444, else 1) is within its allocation. For example,
                            // 4000x3000 at inSampleSize 4 into an ARGB_8888 candidate needs
                            // 1000*750*4 = 3,000,000 bytes.
                            if (candidate == null || !candidate.isMutable()) {
                                it.remove();
                            } else if ((options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize) * (candidate.getConfig() == Bitmap.Config.ARGB_8888 ? 4 : (candidate.getConfig() == Bitmap.Config.RGB_565 || candidate.getConfig() == Bitmap.Config.ARGB_4444) ? 2 : candidate.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 1) <= candidate.getAllocationByteCount()) {
                                // Large enough to hold the decoded image: take it out of the pool
                                it.remove();
                                bitmap = candidate;
                                break;
                            }
                        }
                    }
                }
                if (bitmap == null) {
                    return;
                }
                options.inBitmap = bitmap;
            }
        }
    }

    /**
     * Picks a power-of-two inSampleSize so the decoded image is not far larger than reqWidth x
     * reqHeight, and sets the config and density scaling. A non-positive side of the request takes
     * the source's side; if both are non-positive, inSampleSize stays 1. The decode then scales by
     * the device densityDpi over density.
     */
    public static void computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int density, Bitmap.Config config) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        if (reqHeight > 0 || reqWidth > 0) {
            if (reqHeight <= 0) {
                reqHeight = outHeight;
            }
            if (reqWidth <= 0) {
                reqWidth = outWidth;
            }
            if (outHeight > reqHeight || outWidth > reqWidth) {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                // Example: a 4000x3000 image with a 500x500 request halves to 2000x1500. The loop
                // doubles to 2 because 1000x750 is still larger, then to 4, and stops because
                // 500x375 no longer exceeds 500 in both sides.
                while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
                    sampleSize *= 2;
                }
                // Keep doubling while the decoded pixel count exceeds twice the requested area;
                // each doubling quarters it
                long pixels = outWidth * outHeight / (sampleSize * sampleSize);
                // Continuing the example: 12,000,000/16 = 750,000 exceeds 500,000. One more
                // doubling ends at inSampleSize 8 with 187,500.
                long maxPixels = reqWidth * reqHeight * 2;
                for (; pixels > maxPixels; pixels /= 4L) {
                    sampleSize *= 2;
                }
            }
        }
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        int screenWidth = DisplayInfo.getInstance(LibUtils.getAppContext()).screenWidth;
        int screenHeight = DisplayInfo.getInstance(LibUtils.getAppContext()).screenHeight;
        int densityDpi = LibUtils.getResources().getDisplayMetrics().densityDpi;
        options.inScaled = true;
        options.inDensity = density;
        options.inTargetDensity = densityDpi;
        // Clearing this flag is what makes the caller's next decode return pixels instead of
        // bounds only.
        options.inJustDecodeBounds = false;
    }

    /**
     * Decodes the first length bytes of data in two passes, with optional pool reuse. Returns null
     * when the bytes are not a decodable image.
     */
    public static Bitmap decodeByteArrayBitmap(byte[] data, int length, int reqWidth, int reqHeight, int density, BitmapReusePool bitmapReusePool, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);
        computeSampleSize(options, reqWidth, reqHeight, density, config);
        if (bitmapReusePool != null) {
            reuseBitmapFromPool(options, bitmapReusePool);
        }
        LibUtils.logErrorWithTag("ImageLoader_disco", "opts.inSampleSize=" + options.inSampleSize);
        return BitmapFactory.decodeByteArray(data, 0, length, options);
    }
}
