// Stand-in for the Tencent QQ Open SDK (not served): its log, written to the Android log.
package qqlog;

import android.util.Log;

public final class SdkLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
