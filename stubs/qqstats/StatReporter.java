// Stand-in for the Tencent QQ Open SDK (not served): its usage reports; the stand-in records nothing.
package qqstats;

public final class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(int kind, String what, String appId, String type, long time, String message) {
    }
}
