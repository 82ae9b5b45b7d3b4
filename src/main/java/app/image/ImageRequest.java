/*
 * Mutable state for one image load: sources, requested size and density, cache location, target
 * view and the loaded result. getKey derives a cache key from the url, or from the hash of the
 * joined urlList, plus the requested size. equals and hashCode both use that key, so two requests
 * for the same source and size are equal whatever view they target.
 */
package app.image;

import android.text.TextUtils;
import android.widget.ImageView;

import app.defaults.ImageDefaults;
import crypto.HashUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageRequest {
    public DisplayConfig displayConfig;
    public boolean cancelled = false;
    public String cacheDir = ImageDefaults.defaultDir;
    public String fileName;
    public Future future;
    public ImageHolder holder;
    public ImageView imageView;
    public boolean aborted = false;
    public ReentrantLock lock;
    public String localPath;
    public String tag = "def_tag";
    public String url;
    public LinkedList urlList;
    /**
     * -1 means no limit on that side; computeSampleSize replaces any non-positive side with the
     * image's own.
     */
    public int reqWidth = -1;
    public int reqHeight = -1;
    public int density;

    /**
     * Example: url u with reqWidth 200 and reqHeight 100 gives u[200_100]. With no url and no
     * urlList, the defaults give [-1_-1].
     */
    public final String getKey() {
        StringBuilder sb;
        if (!TextUtils.isEmpty(null)) {
            sb = new StringBuilder().append((String) null).append("[");
            sb.append(this.reqWidth);
            sb.append("_");
            sb.append(this.reqHeight);
        } else if (!TextUtils.isEmpty(this.url)) {
            sb = new StringBuilder();
            sb.append(this.url);
            sb.append("[");
            sb.append(this.reqWidth);
            sb.append("_");
            sb.append(this.reqHeight);
        } else {
            LinkedList linkedList = this.urlList;
            if (linkedList == null || linkedList.size() <= 0) {
                sb = new StringBuilder("[");
                sb.append(this.reqWidth);
                sb.append("_");
                sb.append(this.reqHeight);
            } else {
                // The urls are concatenated in order and hashed, so reordering urlList changes the
                // key.
                StringBuilder joinedUrls = new StringBuilder();
                Iterator it = this.urlList.iterator();
                while (it.hasNext()) {
                    joinedUrls.append((String) it.next());
                }
                String md5 = HashUtils.hash(joinedUrls.toString().getBytes());
                sb = new StringBuilder();
                sb.append(md5);
                sb.append("[");
                sb.append(this.reqWidth);
                sb.append("_");
                sb.append(this.reqHeight);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Drops the view, lock, future, displayConfig and result references and marks the request
     * cancelled. fileName, localPath, cacheDir and the sizes are kept.
     */
    public final void reset() {
        LinkedList linkedList = this.urlList;
        if (linkedList != null) {
            linkedList.clear();
        }
        this.urlList = null;
        this.url = null;
        this.holder = null;
        this.lock = null;
        this.imageView = null;
        this.displayConfig = null;
        this.future = null;
        // urlList is cleared in place before being dropped, so any other holder of that same list
        // sees it empty.
        this.cancelled = true;
        this.tag = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ImageRequest)) {
            return false;
        }
        ImageRequest imageRequest = (ImageRequest) obj;
        String key = getKey();
        String otherKey = imageRequest.getKey();
        if (key == null || otherKey == null) {
            return false;
        }
        return key.equals(otherKey);
    }

    /**
     * The key depends on url, urlList and the sizes. Changing them while the request sits in a
     * hash-based collection leaves it under a stale hash.
     */
    @Override
    public final int hashCode() {
        return getKey().hashCode();
    }
}
