/*
 * Supports image loading by buffering a whole input stream in memory while optionally copying the
 * same bytes to a file, emptying or deleting directory trees, and decoding a local image file into
 * an RGB_565 bitmap. Decoding uses one BitmapFactory.Options object for a bounds-only pass, the
 * sampling step and then the pixel decode, and it also uses the pool field when that is set.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.LibUtils;
import app.media.storage.StorageConfig;
import app.settings.ImageConfig;
import log.Logger;

public abstract class BitmapLoader {

    /**
     * This field is read once at the start of each decodeFile call, so replacing it affects only
     * later decodes.
     */
    public BitmapReusePool pool;

    /**
     * Creates the shared ImageConfig on first construction. pool may be null, and then decodeFile
     * never reuses a pooled bitmap.
     */
    public BitmapLoader(BitmapReusePool pool) {
        // 确保LoadManager已初始化
        if (ImageConfig.instance == null) {
            ImageConfig.instance = new ImageConfig();
        }
        this.pool = pool;
    }

    /**
     * 将文件转为byte[]
     *
     * @param in 文件输入流
     * @return byte[]
     */
    public final byte[] readStream(final InputStream in, File destFile) throws IOException {
        long ms = System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        BufferedOutputStream destOut = null;
        // The file copy is made only while the storage config for the app context is enabled;
        // otherwise destFile is never opened.
        if (StorageConfig.get(LibUtils.getAppContext()).enabled) {
            destOut = new BufferedOutputStream(new FileOutputStream(destFile));
        }
        int count;
        // Each chunk goes to the memory buffer and, when present, to the file, so both get
        // identical bytes; the loop stops at end of stream, and in is left open for the caller to
        // close.
        while ((count = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, count);
            if (destOut != null)
                destOut.write(buffer, 0, count);
        }
        final byte[] data = out.toByteArray();
        if (destOut != null) {
            destOut.flush();
            destOut.close();
        }
        out.close();
        long ms2 = System.currentTimeMillis();
        Logger.log("InputStreamToByte time=" + (ms2 - ms));
        return data;
    }

    /**
     * 清除指定文件夹下的所有文件
     */
    public final void clearDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp;
        // Files are deleted directly, and subdirectories are emptied and then deleted, so the
        // directory at path itself survives but ends up empty.
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // 先删除文件夹里面的文件
                clearDirectory(path + "/" + tempList[i]);
                // 再删除空文件夹
                removeDirectory(path + "/" + tempList[i]);
            }
        }
    }

    /**
     * 删除指定文件夹及所包含的所有文件
     */
    public final void removeDirectory(String path) {
        try {
            // The contents are cleared first because File.delete removes only an empty directory.
            clearDirectory(path);
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地bitmap文件转换为bitmap对象
     *
     * @param path   文件路径
     * @param width  目标宽度
     * @param height 目标高度
     * @return bitmap
     */
    public final Bitmap decodeFile(String path, int width, int height, int density) {
        if (android.text.TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapReusePool bitmapPool = pool;
        Bitmap.Config config = Bitmap.Config.RGB_565;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, which
        // gives the sampling step the source size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        BitmapDecoder.computeSampleSize(opts, width, height, density, config);

        // Without a pool, no pooled bitmap is offered for reuse.
        if (bitmapPool != null) {
            BitmapDecoder.reuseBitmapFromPool(opts, bitmapPool);
        }

        try {
            // BitmapFactory returns null if the file cannot be decoded, and an OutOfMemoryError
            // reaches the caller unchanged.
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            throw e;
        }
    }

}
