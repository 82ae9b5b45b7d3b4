/*
 * Converts an SDK integer into a readable label. A switch on Build.VERSION_CODES constants gives
 * each known level its release name, and the raw number is appended in parentheses.
 */
package app.media.storage;

import android.os.Build;

public final class AndroidVersions {

    /**
     * Builds "name(sdk)", e.g. 29 gives "Android 10.0(29)". Levels not listed take a default
     * label, e.g. "above Android 11.0(31)" or "below Android 4.4(18)".
     */
    public static String versionName(int sdkInt) {
        StringBuilder appendTo = new StringBuilder();
        String name = null;
        // The case labels are the platform constants KITKAT (19) through R (30), so each of those
        // twelve levels maps to a fixed name.
        switch (sdkInt) {
            case Build.VERSION_CODES.KITKAT:
                name = "Android 4.4"; break;
            case Build.VERSION_CODES.KITKAT_WATCH:
                name = "Android 4.4W"; break;
            case Build.VERSION_CODES.LOLLIPOP:
                name = "Android 5.0"; break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                name = "Android 5.1"; break;
            case Build.VERSION_CODES.M:
                name = "Android 6.0"; break;
            case Build.VERSION_CODES.N:
                name = "Android 7.0"; break;
            case Build.VERSION_CODES.N_MR1:
                name = "Android 7.1"; break;
            case Build.VERSION_CODES.O:
                name = "Android 8.0"; break;
            case Build.VERSION_CODES.O_MR1:
                name = "Android 8.1"; break;
            case Build.VERSION_CODES.P:
                name = "Android 9.0"; break;
            case Build.VERSION_CODES.Q:
                name = "Android 10.0"; break;
            case Build.VERSION_CODES.R:
                name = "Android 11.0"; break;
            default:
                // Levels above 30, for example 33, give "above Android 11.0(33)". Anything below
                // 19, including 0 or -1, gives "below Android 4.4(0)" or "below Android 4.4(-1)".
                name = sdkInt > Build.VERSION_CODES.R ? "above Android 11.0" : "below Android 4.4";
        }
        appendTo.append(name);
        appendTo.append("(").append(sdkInt).append(")");
        return appendTo.toString();
    }
}
