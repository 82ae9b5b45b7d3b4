/*
 * Static forwarding methods that send messages and throwables to LibUtils: log and info go to
 * logInfo, warn to logError, the tagged error to logErrorWithTag, and every single-Throwable
 * variant to printStackTrace.
 */
package log;

import app.util.LibUtils;

/**
 * Log shortcuts over the app's log helper; they write only while its logging is on.
 */
public final class Logger {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private Logger() {
    }

    public static void log(String msg) {
        LibUtils.logInfo(msg);
    }

    public static void log(String tag, String msg) {
        // msg is passed as the argument to a fixed %s pattern, not as the pattern itself.
        LibUtils.logInfoFormat(tag, "%s", msg);
    }

    public static void debug(String msg) {
        LibUtils.printDebug(msg);
    }

    public static void info(String msg) {
        LibUtils.logInfo(msg);
    }

    public static void warn(String msg) {
        // warn goes through logError, the same path as errors, so warnings are written at error
        // level.
        LibUtils.logError(msg);
    }

    public static void error(String tag, String msg) {
        LibUtils.logErrorWithTag(tag, msg);
    }

    public static void error(String msg, Throwable e) {
        LibUtils.logException(msg, e);
    }

    public static void error(Throwable e) {
        LibUtils.printStackTrace(e);
    }

    public static void printThrowable(Throwable e) {
        LibUtils.printStackTrace(e);
    }

    public static void logException(Throwable e) {
        LibUtils.printStackTrace(e);
    }

    public static void logError(Throwable e) {
        LibUtils.printStackTrace(e);
    }

    /** Throws a NullPointerException naming the parameter when the value is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
