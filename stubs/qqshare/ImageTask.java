// Stand-in for the Tencent QQ Open SDK (not served): the image preparation thread; the stand-in passes the images on unchanged.
package qqshare;

import android.os.Message;

import java.util.ArrayList;

public final class ImageTask implements Runnable {
    public final ArrayList<String> images;
    public final ImageHandler handler;

    public ImageTask(ArrayList<String> images, ImageHandler handler) {
        this.images = images;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message.obtain(handler, 1, new ArrayList<>(images)).sendToTarget();
    }
}
