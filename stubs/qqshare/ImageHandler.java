// Stand-in for the Tencent QQ Open SDK (not served): hands the prepared images back on the main looper.
package qqshare;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class ImageHandler extends Handler {
    public final ImageCallback callback;

    public ImageHandler(Looper looper, ImageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        callback.onImagesReady(msg.what, (ArrayList<String>) msg.obj);
    }
}
