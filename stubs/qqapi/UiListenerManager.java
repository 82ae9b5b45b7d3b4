// Stand-in for the Tencent QQ Open SDK (not served): the listeners registered per QQ action; the stand-in registers none.
package qqapi;

import qqsdk.ResultCallback;

public final class UiListenerManager {
    private static final UiListenerManager INSTANCE = new UiListenerManager();

    public static UiListenerManager getInstance() {
        return INSTANCE;
    }

    public ResultCallback getListener(String action) {
        return null;
    }
}
