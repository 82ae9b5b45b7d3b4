/*
 * Turns an Android API level into a display label with the numeric level appended in parentheses.
 */
package app.util;

import android.os.Build;

public final class AndroidVersions {
    /**
     * Maps an API level to a label. A level not listed is labelled below 4.4 or above 11.0.
     */
    public static String describe(int version) {
        String label;
        // Each named level from KITKAT through R has its own label; every other value falls to the
        // default.
        switch (version) {
            case Build.VERSION_CODES.KITKAT: {
                label = "Android 4.4";
                break;
            }
            case Build.VERSION_CODES.KITKAT_WATCH: {
                label = "Android 4.4W";
                break;
            }
            case Build.VERSION_CODES.LOLLIPOP: {
                label = "Android 5.0";
                break;
            }
            case Build.VERSION_CODES.LOLLIPOP_MR1: {
                label = "Android 5.1";
                break;
            }
            case Build.VERSION_CODES.M: {
                label = "Android 6.0";
                break;
            }
            case Build.VERSION_CODES.N: {
                label = "Android 7.0";
                break;
            }
            case Build.VERSION_CODES.N_MR1: {
                label = "Android 7.1";
                break;
            }
            case Build.VERSION_CODES.O: {
                label = "Android 8.0";
                break;
            }
            case Build.VERSION_CODES.O_MR1: {
                label = "Android 8.1";
                break;
            }
            case Build.VERSION_CODES.P: {
                label = "Android 9.0";
                break;
            }
            case Build.VERSION_CODES.Q: {
                label = "Android 10.0";
                break;
            }
            case Build.VERSION_CODES.R: {
                label = "Android 11.0";
                break;
            }
            default: {
                // Any level above R, such as 31, counts as newer; any other unlisted value,
                // including 0 or negatives, counts as older.
                label = version > Build.VERSION_CODES.R ? "above Android 11.0" : "below Android 4.4";
                break;
            }
        }
        // The level follows the label with no space, for example 30 gives "Android 11.0(30)" and
        // 31 gives "above Android 11.0(31)".
        return new StringBuilder().append(label).append("(").append(version).append(")").toString();
    }
}
