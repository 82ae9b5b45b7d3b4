package notice;

/**
 * The server notice checked after start. The code names no notice source, so a check finds no
 * notice and only reports back to its callback.
 */
public final class NoticeManager {

    private static final NoticeManager INSTANCE = new NoticeManager();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void check(boolean force, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
