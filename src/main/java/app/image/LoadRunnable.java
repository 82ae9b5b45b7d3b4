/*
 * Worker task that loads one LoadRequest at priority 1 and reports the outcome to the dispatcher's
 * handler. It serves the image from the memory cache by key, or loads it through ImageLoader and
 * caches it, then posts the result code, or recycles the request if it was canceled.
 */
package app.image;

import android.os.Message;

import executor.PriorityRunnable;
import log.Logger;

import java.util.concurrent.locks.ReentrantLock;

public final class LoadRunnable extends PriorityRunnable {
    public final LoadDispatcher manager;
    public final LoadRequest request;

    public LoadRunnable(LoadDispatcher manager, LoadRequest request) {
        super(1);
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        Logger.debug("<<exe_thread—priority=" + getPriority());
        try {
            // An interrupt during this delay, as from cancel(true), is only logged; the canceled
            // checks decide what happens next.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        LoadRequest req = request;
        ReentrantLock lock = req.lock;
        if (lock.isLocked()) Logger.debug("<<Image already is loading. Waiting..." + request.buildKey());

        // Requests sharing a lock load one at a time, so a later one with the same key can hit the
        // cache.
        lock.lock();
        int what = 0;
        Message msg = Message.obtain();
        msg.obj = req;
        try {
            Logger.debug(">>begin load image=" + request.url);
            if (!request.canceled) {
                String key = request.buildKey();
                CacheValue cached = ((MemoryCache) manager.cache).get(key);
                if (cached != null) {
                    request.result = cached;
                    request.path = cached.getKey();
                } else {
                    ImageLoader.getInstance(manager.cache).load(request);
                    ((MemoryCache) manager.cache).put(key, request.result);
                }

                // 11: loaded, 12: failed
                what = request.result == null ? 12 : 11;
            }
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            // 13: out of memory, the cache gets trimmed
            what = 13;
        } catch (Exception e) {
            Logger.error(e);
            what = 12;
        } finally {
            msg.what = what;
            lock.unlock();
            // canceled may be set while loading; then nothing is posted and the request is
            // recycled here.
            if (!request.canceled) {
                manager.handler.sendMessage(msg);
            } else {
                request.recycle();
            }
        }
    }

}
