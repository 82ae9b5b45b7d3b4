/*
 * Saves a bitmap as a JPEG in shared storage, by one of two routes chosen by SDK level. Below
 * Android 10 it writes a file under the external storage root and broadcasts a media-scan intent.
 * From Android 10 it inserts a pending MediaStore row, streams the JPEG into it, then clears the
 * pending flag and the expiry. saveBitmap reports an int status; formatTime builds the timestamp
 * strings BitmapSaver uses in file names.
 */
package app.media.storage;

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
import android.text.format.DateUtils;

import app.util.LibUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import androidx.core.content.ContextCompat;

public final class ImageStore {

    /**
     * Returns -1 only on API 23 to 28 when a storage permission is denied, 0 when the image was
     * saved and 1 when it was not (a null bitmap or a failed write).
     */
    public static int saveBitmap(Context context, final Bitmap b,
                                 final String relPath, final String fileName) {
        // The denied-permission status is the literal -1, returned directly below rather than held
        // in a named constant.
        final int RESULT_OK = 0;
        final int RESULT_FAILED = 1;

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean allGranted = true;
        // Runtime permissions exist from API 23. Both read and write must be granted, and the
        // first denied one ends the loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (!(ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED)) {
                    allGranted = false;
                    break;
                }
            }
        }
        // Below API 23 the loop is skipped and allGranted stays true. From API 29 the permission
        // check is ignored.
        if (allGranted || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The null check comes after the permission gate. On API 23 to 28 with a denied
            // permission, a null bitmap therefore yields -1, not 1.
            if (null == b) return RESULT_FAILED;
        } else {
            // Reached only on API 23 to 28 when at least one of the two permissions is denied.
            return -1;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // relPath is resolved against the external storage root; "Pictures/IxraLor" becomes
            // <root>/Pictures/IxraLor/<fileName>.
            File dirFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), relPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile, fileName);
            try {
                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // let the photo show up in the album immediately
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                // The exception goes to LibUtils.printStackTrace, and the caller gets 1.
                LibUtils.printStackTrace(e);
                return RESULT_FAILED;
            }
        } else {
            // MediaStore date columns take seconds, hence the divisions by 1000 below; for example
            // 5,999 ms becomes 5.
            Long currentTimeMillis = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE,
                    "image/jpeg");
            contentValues.put(MediaStore.Images.Media.DATE_ADDED,
                    currentTimeMillis / 1000);
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED,
                    currentTimeMillis / 1000);
            // The expiry is set one day ahead, so a row that is never published carries an expiry
            // time.
            contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES,
                    (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
            // While IS_PENDING is 1, other apps do not see the item during the write.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // On this path relPath goes to RELATIVE_PATH, not to a filesystem path, so it must
            // name a standard media folder such as Pictures.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relPath);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , contentValues);
            try {
                boolean compressed;
                // Try-with-resources closes the stream before the row is published, so the JPEG
                // bytes are complete when IS_PENDING is cleared.
                try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                    compressed = b.compress(Bitmap.CompressFormat.JPEG, 100,
                            outputStream);
                }
                // When compress fails, the row stays pending with its expiry and the caller gets 1.
                if (!compressed) return RESULT_FAILED;
                // Clearing first means the update changes only IS_PENDING and DATE_EXPIRES, not
                // the insert-time columns.
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);  // cancel expiration
                resolver.update(uri, contentValues, null, null);
            } catch (IOException ignored) {
                // The delete(Uri, Bundle) overload exists from API 30. On API 29 the pending row
                // is left with its one-day expiry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // clean up pending file
                    resolver.delete(uri, null);
                }
                return RESULT_FAILED;
            }
        }
        return RESULT_OK;
    }

    /**
     * Each call makes its own SimpleDateFormat, which uses the default locale and time zone, so no
     * formatter state is shared between threads. The long is boxed and given to
     * DateFormat.format(Object), which accepts a Number as epoch milliseconds.
     */
    public static String formatTime(long timestamp, final String pattern) {
        return new SimpleDateFormat(pattern).format(timestamp);
    }

}
