package log;

import androidx.activity.m_2;

/**
 * Log shortcuts over the app's log helper; they write only while its logging is on.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String msg) {
        m_2.logInfo(msg);
    }

    public static void log(String tag, String msg) {
        m_2.logInfoFormat(tag, "%s", msg);
    }

    public static void debug(String msg) {
        m_2.printDebug(msg);
    }

    public static void info(String msg) {
        m_2.logInfo(msg);
    }

    public static void warn(String msg) {
        m_2.logError(msg);
    }

    public static void error(String tag, String msg) {
        m_2.logErrorWithTag(tag, msg);
    }

    public static void error(String msg, Throwable e) {
        m_2.logException(msg, e);
    }

    public static void error(Throwable e) {
        m_2.printStackTrace(e);
    }

    public static void printThrowable(Throwable e) {
        m_2.printStackTrace(e);
    }

    public static void logException(Throwable e) {
        m_2.printStackTrace(e);
    }

    public static void logError(Throwable e) {
        m_2.printStackTrace(e);
    }

    /** Throws a NullPointerException naming the parameter when the value is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
