package app.imagecore;

import java.util.HashMap;

import app.image.ImageDispatcher;
import app.image.ReusableBitmapCache;

/**
 * Owner of the in-house image pipeline: the memory cache, the dispatcher (built on the calling,
 * main thread) and the key last shown on each view.
 */
public final class ImageCore implements ImageDispatcher.LoadCallback {
    public static ImageCore instance;
    public ReusableBitmapCache memoryCache;
    public ImageDispatcher dispatcher;
    public HashMap<Integer, String> keysByView = new HashMap<>();

    public ImageCore() {
        this.memoryCache = new ReusableBitmapCache();
        this.dispatcher = new ImageDispatcher(memoryCache);
        this.dispatcher.listener = this;
    }
}
