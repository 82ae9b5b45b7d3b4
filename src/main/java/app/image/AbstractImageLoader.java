/*
 * Base for image loaders: it decodes image files into bitmaps sized for a request, tees a
 * downloaded stream into memory and an optional cache file, and empties cache directories.
 * Decoding follows the same two-pass order as BitmapDecoder: a bounds-only decode, then
 * computeSampleSize, then borrowing a pooled bitmap, then the pixel decode. The bitmapPool given
 * at construction is the one every decode here and in subclasses reuses.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util.LibUtils;
import app.media.storage.StorageConfig;
import app.settings.ImageConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractImageLoader {
    /**
     * Pool handed to BitmapDecoder.reuseBitmapFromPool. When it is null, decodes allocate fresh
     * bitmaps; otherwise that method casts it to ReusableBitmapCache.
     */
    public BitmapReusePool bitmapPool;

    public AbstractImageLoader(BitmapReusePool bitmapPool) {
        // Creates the shared ImageConfig only if no instance exists yet.
        if (ImageConfig.instance == null) {
            ImageConfig.instance = new ImageConfig();
        }
        this.bitmapPool = bitmapPool;
    }

    /**
     * Reads inputStream to its end in 8 KB chunks. Each chunk goes to memory and, when the storage
     * cache is enabled, also to file, so one pass both fills the cache and returns the bytes. The
     * file is overwritten, not appended to, and inputStream is left open for the caller to close.
     */
    public final byte[] readStreamToFile(InputStream inputStream, File file) throws IOException {
        long time = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        BufferedOutputStream bufferedOutputStream = null;
        // The downloaded bytes are only mirrored to disk when the storage cache is enabled
        if (StorageConfig.get(LibUtils.getAppContext()).enabled) {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        }
        while (true) {
            int read = inputStream.read(buffer, 0, 8192);
            if (read != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.write(buffer, 0, read);
                }
            } else {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                byteArrayOutputStream.close();
                long time2 = System.currentTimeMillis();
                LibUtils.logErrorWithTag("ImageLoader_disco", "InputStreamToByte time=" + (time2 - time));
                return byteArray;
            }
        }
    }

    /**
     * Recursively deletes everything under path but keeps path itself, and does nothing for a
     * missing path or a plain file. Each subdirectory is emptied before deleteDirectory removes
     * it, because File.delete fails on a non-empty directory.
     */
    public final void deleteDirectoryContents(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] list = file.list();
                for (int i = 0; i < list.length; i++) {
                    File child;
                    if (path.endsWith(File.separator)) {
                        child = new File(path + list[i]);
                    } else {
                        child = new File(path + File.separator + list[i]);
                    }
                    if (child.isFile()) {
                        child.delete();
                    }
                    if (child.isDirectory()) {
                        deleteDirectoryContents(path + "/" + list[i]);
                        deleteDirectory(path + "/" + list[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty path or when BitmapFactory cannot decode the file. The first
     * decode only fills outWidth and outHeight. computeSampleSize then clears inJustDecodeBounds
     * so that the second decode produces pixels, always in RGB_565.
     */
    public final Bitmap decodeFileBitmap(String path, int reqWidth, int reqHeight, int density) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapReusePool bitmapReusePool = this.bitmapPool;
        Bitmap.Config config = Bitmap.Config.RGB_565;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapDecoder.computeSampleSize(options, reqWidth, reqHeight, density, config);
        if (bitmapReusePool != null) {
            BitmapDecoder.reuseBitmapFromPool(options, bitmapReusePool);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Exceptions are printed and swallowed, so a failed cleanup does not abort the caller's load.
     */
    public final void deleteDirectory(String path) {
        try {
            deleteDirectoryContents(path);
            new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
