/*
 * Opens an APK in the system installer and deletes single files.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.util.LibUtils;
import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUtils {

    /**
     * Opens the system installer for the APK. From Android 7 the file goes through the app's
     * FileProvider ("<package>.fileprovider"). Failures are logged.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may not be an activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
        }
    }

    public static boolean delete(File file) {
        // False for null or a missing file; otherwise the result of File.delete.
        return file != null && file.exists() && file.delete();
    }
}
