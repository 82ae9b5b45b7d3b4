// Stand-in for the Tencent QQ Open SDK (not served): its small helpers.
package qqutils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class SdkUtils {

    public static String getAppName(Activity activity) {
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return label == null ? null : label.toString();
    }

    public static boolean isQqVersionBelow(Context context, String version) {
        return RequestCodes.compareVersion(context, version) < 0;
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isValidUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isLocalFile(String s) {
        return s != null && new File(s).exists();
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static JSONObject parseJson(String s) throws JSONException {
        return new JSONObject(s);
    }
}
