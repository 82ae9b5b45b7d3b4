package app.image;

import android.text.TextUtils;
import android.widget.ImageView;

import app.defaults.ImageDefaults;
import crypto.HashUtils;

import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single image load: the source, target size, target view and state shared between the worker
 * and the result handler.
 */
@SuppressWarnings("unused")
public final class LoadRequest {
    public String url;
    public int width = -1, height = -1;
    public String path, name;
    public LinkedList keyParts;
    public String cacheDir;
    public CacheValue result;
    public ReentrantLock lock;
    public DisplayOptions options;
    public ImageView target;
    public String tag;
    public Future task;
    public int index;
    public boolean canceled = false, finished = false;

    /**
     * The url, or a hash of the joined key parts, plus a size suffix. For example, url "a.png"
     * with width=100 and height=50 gives "a.png[100_50]".
     */
    public final String buildKey() {
        if (!TextUtils.isEmpty(null)) {
            return ((String) null) + "[" + width + "_" + height + "]";
        } else if (!TextUtils.isEmpty(url)) {
            return url + "[" + width + "_" + height + "]";
        } else if (keyParts != null && keyParts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object keyPart : keyParts) {
                builder.append(keyPart);
            }

            return HashUtils.hash(builder.toString().getBytes()) + "[" + width + "_" + height + "]";
        } else return "[" + width + "_" + height + "]";
    }

    /**
     * Setting finished means cancelPreviousTask no longer cancels this request.
     */
    public final void recycle() {
        if (keyParts != null) keyParts.clear();

        keyParts = null;
        url = null;
        result = null;
        lock = null;
        target = null;
        options = null;
        task = null;
        finished = true;
        tag = null;
    }

    /**
     * Equality and hashing both use buildKey. Requests for the same source and size count as
     * equal, and changing url, width or height changes the hash.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LoadRequest)) return false;

        String k1 = buildKey(), k2 = ((LoadRequest) obj).buildKey();
        return k1 != null ? k2 != null && k1.equals(k2) : false;
    }

    @Override
    public final int hashCode() {
        return buildKey().hashCode();
    }

    public LoadRequest() {
        this.cacheDir = ImageDefaults.defaultDir;
        this.tag = "def_tag";
    }

}
