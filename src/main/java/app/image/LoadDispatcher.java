/*
 * Dispatches image load requests to a shared priority executor and applies their results to
 * ImageViews on the handler's thread. The constructor takes a pool from the global
 * ExecutorRegistry, preferring a dedicated "ImageLoader_disco" pool and otherwise sharing, or
 * first creating, a "default" one. cancelPreviousTask keeps at most one current request per view
 * in tasksByView, keyed by view hashCode, and cancels the one it replaces. Workers post finished
 * requests back as Messages whose what code selects the outcome, and ResultHandler clears
 * tracking, updates the view and recycles the request.
 */
package app.image;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import executor.ExecutorConfig;
import executor.ExecutorRegistry;
import executor.PriorityThreadPoolExecutor;
import log.Logger;
import app.legacy.SessionHolder;
import utils.DimensionUtils;

import java.util.HashMap;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressWarnings("unused")
public final class LoadDispatcher {

    /**
     * LoadRunnable casts this to MemoryCache to look up and store results by request key.
     */
    public BitmapPool cache;
    /**
     * ResultHandler casts this to SessionHolder; while it is null the handler neither updates
     * views nor recycles requests.
     */
    public LoadDispatcher.LoadListener listener;

    /**
     * tasksByView maps a view's hashCode to its current request, and a null value counts as no
     * current request.
     */
    public HashMap requestsByKey, tasksByView;
    public WeakHashMap viewTags;
    public HashMap requestsByUrl;
    /**
     * Maps a request tag to a Queue of requests; the handler removes each delivered request from
     * its tag's queue.
     */
    public HashMap tagRequests;
    public ExecutorService executor;
    public ResultHandler handler;

    public LoadDispatcher(BitmapPool cache) {
        // Handler() binds to the Looper of the constructing thread, so results are delivered on
        // that thread, and construction fails on a thread without a Looper.
        this.handler = new ResultHandler();
        this.cache = cache;
        ExecutorRegistry registry;
        ExecutorService service;
        // The registry and the default pool are created lazily under the registry's lock, so that
        // concurrent constructors share one of each.
        synchronized (ExecutorRegistry.lock) {
            if (ExecutorRegistry.instance == null) {
                ExecutorRegistry.instance = new ExecutorRegistry();
            }
            registry = ExecutorRegistry.instance;
            // use the dedicated pool if registered, else the shared default pool
            service = (ExecutorService) registry.executors.get("ImageLoader_disco");
            if (service == null) {
                service = (ExecutorService) registry.executors.get("default");
                if (service == null) {
                    // Zero means the size is unset; it becomes the core count capped at 4, e.g. 8
                    // cores give 4 and 2 cores give 2, and the value is kept for later pools.
                    if (ExecutorConfig.poolSize == 0) {
                        ExecutorConfig.poolSize = Math.min(4, Runtime.getRuntime().availableProcessors());
                    }
                    int poolSize = ExecutorConfig.poolSize;
                    ExecutorConfig.DefaultThreadFactory threadFactory = new ExecutorConfig.DefaultThreadFactory();
                    ExecutorConfig.PriorityComparator comparator = new ExecutorConfig.PriorityComparator();
                    PriorityBlockingQueue queue = new PriorityBlockingQueue<>(100, comparator);
                    // Core and maximum size are equal, so the pool never grows past poolSize;
                    // extra tasks wait in the priority queue, where 100 is only an initial
                    // capacity.
                    ThreadPoolExecutor pool = new PriorityThreadPoolExecutor(poolSize, poolSize, queue, threadFactory);
                    // Lets even core threads exit when idle, so an idle pool holds no threads.
                    pool.allowCoreThreadTimeOut(true);
                    registry.executors.put("default", pool);
                    service = pool;
                }
            }
        }
        this.executor = service;
        this.requestsByKey = new HashMap();
        this.tasksByView = new HashMap();
        this.viewTags = new WeakHashMap();
        this.requestsByUrl = new HashMap();
        this.tagRequests = new HashMap();
    }

    /**
     * Views are identified by hashCode. Returns false when the view's current request has the same
     * key, because no new load is needed. Otherwise any unfinished previous request is canceled.
     * With makeCurrent set, this request becomes the view's current one.
     */
    public final boolean cancelPreviousTask(LoadRequest request, boolean makeCurrent) {
        ImageView view = request.target;
        if (view != null) {
            int viewHash = view.hashCode();
            LoadRequest previous = (LoadRequest) tasksByView.get(viewHash);
            if (previous != null) {
                String key = request.buildKey();
                // Same key means same source and size, e.g. both "a.png[100_50]"; the method
                // returns false and the running load is neither canceled nor replaced.
                if (key.equals(previous.buildKey())) return false;
                Logger.debug("cancel download thread:" + previous.toString() + " ImageView=" + viewHash + " new Url=" + request.url);
                // finished is set by recycle, so a delivered request is left alone; cancel(true)
                // may interrupt the worker, but it is the canceled flag that makes LoadRunnable
                // skip the load and recycle instead of posting.
                if (!previous.finished) {
                    if (previous.task != null) previous.task.cancel(true);

                    previous.canceled = true;
                }

                // Without makeCurrent the canceled request stays in tasksByView.
                if (!makeCurrent) return true;
            } else if (!makeCurrent) return true;

            // This is reached only when makeCurrent is true.
            tasksByView.put(viewHash, request);
        }

        return true;
    }

    /**
     * Runs on the handler's Looper thread, so view updates happen there. what codes: 11 loaded, 12
     * failed, 13 out of memory, 15 nothing loaded; any other code only leads to recycling.
     */
    public final class ResultHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            LoadRequest req = (LoadRequest) msg.obj;
            Queue tagQueue = (Queue) tagRequests.get(req.tag);
            // Queue.remove uses LoadRequest.equals, which compares keys, so it drops the first
            // queued request with the same key, not necessarily this object.
            if (tagQueue != null) tagQueue.remove(req);

            ImageView view = req.target;
            // Only the view's current request clears its entry, so a newer request for a reused
            // view stays tracked. The entry is cleared to null rather than removed.
            // cancelPreviousTask treats null as having no previous request.
            if (view != null && tasksByView.get(view.hashCode()) == req) tasksByView.put(view.hashCode(), null);
            if (listener != null) {
                String log_head = "";
                int what = msg.what;
                // Canceled requests get no view update but are still recycled below.
                if (!req.canceled) {
                    String key = req.buildKey();
                    switch (what) {
                        case 15:
                            log_head = ">>end_Nothing_load_";
                            Logger.debug(log_head + "ImageView_" + "id=" + (view == null ? null : view.hashCode()) + " key=" + key);
                            break;
                        case 11:
                            log_head = ">>end_";
                            if (view != null) {
                                if (req.result != null) {
                                    // Records the key the view now shows in the listener's cache,
                                    // under the view's hashCode.
                                    String status = "Success";
                                    ((SessionHolder) listener).cache.put(view.hashCode(), key);
                                    Logger.debug(log_head + status + "_ImageView_" + "id=" + req.target.hashCode() + " key=" + key);
                                    DisplayOptions options = req.options;
                                    if (options != null) {
                                        ImageView.ScaleType st = options.scaleType;
                                        if (st != null) req.target.setScaleType(st);
                                    }

                                    req.target.setImageDrawable(req.result.asDrawable());
                                    req.target.startAnimation(AnimationUtils.loadAnimation(DimensionUtils.getContext(), android.R.anim.fade_in));
                                }
                            }
                            break;
                        case 12:
                            String status = "Failed";
                            log_head = ">>end_";
                            Logger.debug(log_head + status + "_ImageView_" + "id=" + (view == null ? null : view.hashCode()) + " key=" + key);
                            if (view != null) {
                                DisplayOptions options = req.options;
                                if (options != null) {
                                    // A failed load shows options.placeholder, not errorImage,
                                    // with the same fade-in as a success.
                                    KeyedBitmapDrawable drawable = options.placeholder;
                                    if (drawable != null) {
                                        view.setImageDrawable(drawable);
                                        req.target.startAnimation(AnimationUtils.loadAnimation(DimensionUtils.getContext(), android.R.anim.fade_in));
                                        req.result = req.options.placeholder;
                                    }
                                }
                            }
                            break;
                        // Out of memory: trimToSize(-1) evicts every entry, since size never falls
                        // to -1; with 10 MB or less available the target becomes half the current
                        // size instead.
                        case 13:
                            Logger.debug("Image load failed");
                            ((SessionHolder) listener).loader.memoryCache.trimToSize(-1);
                            break;
                    }
                }

                // recycle sets finished, so a later cancelPreviousTask will not cancel this
                // request.
                req.recycle();
            }
            // Detaches the request so the Message, once returned to its pool, holds no reference
            // to it.
            msg.obj = null;
        }
    }

    public interface LoadListener {
    }
}
