package notice;

/**
 * The server notice shown after start. The notice source is the update server (not wired yet), so
 * a check finds no notice and only reports back.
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
