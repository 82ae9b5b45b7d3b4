/*
 * Saves a bitmap as a JPEG in shared storage and formats timestamps. Below Android 10 it writes a
 * file under the external storage root and asks the media scanner to index it. From Android 10 it
 * inserts a pending MediaStore entry, streams the image into it, and then publishes it.
 */
package app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public final class MediaUtils {
    /**
     * Returns -1 only when storage permissions are missing below API 28; a null bitmap or a failed
     * write still returns 0.
     */
    public static int saveBitmap(Context context, Bitmap bitmap, String dir, String fileName) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean havePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The runtime check for both permissions runs only on API 23 and later; on older
            // versions havePermission stays true.
            for (int i = 0; i < 2; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    havePermission = false;
                    break;
                }
            }
        }
        int result = 0;
        if (!havePermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            result = -1;
        } else if (bitmap != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // dir is taken relative to the external storage root and is created along with any
                // missing parents.
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File file = new File(path, fileName);
                try {
                    FileOutputStream os = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality; the following scan broadcast makes
                    // the written file visible to media apps.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    Uri fileUri = Uri.fromFile(file);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException e) {
                    LibUtils.printStackTrace(e);
                }
            } else {
                // The entry starts pending, so other apps do not see it, and it gets an expiry one
                // day ahead; MediaStore dates are in seconds, hence the division by 1000.
                Long now = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
                values.put(MediaStore.Images.Media.DATE_EXPIRES, (now + 86400000L) / 1000);
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                // On this path dir is a relative path inside the shared images collection rather
                // than a file system directory.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
                ContentResolver resolver = context.getContentResolver();
                Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    boolean compressed;
                    try (OutputStream stream = resolver.openOutputStream(url)) {
                        compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }
                    // Pending and expiry are cleared only when compression reports success;
                    // otherwise the entry stays pending until it expires.
                    if (compressed) {
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                        ///update udpate pending and expires
                        resolver.update(url, values, null, null);
                    }
                } catch (IOException e) {
                    // On an I/O failure the pending entry is deleted only on API 30 and later; on
                    // API 29 it is left to expire.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        resolver.delete(url, null);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a new formatter on each call using the default locale and time zone; for example the
     * pattern "yyyy-MM-dd" gives a year-month-day string.
     */
    public static String formatDate(long mills, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(mills);
    }
}
