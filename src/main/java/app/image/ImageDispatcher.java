/*
 * Coordinates image load requests and their results. The constructor takes an executor from the
 * shared secondary AuthListenerRegistry. It prefers one registered as "ImageLoader_disco", then
 * "default", and otherwise builds a priority thread pool and registers it as "default" so later
 * dispatchers share it. bind records which request currently owns each ImageView, keyed by the
 * view's hashCode, and cancels the older request when the key changes. LoadTask posts each outcome
 * to resultHandler, which drops the request from its tag queue, frees the view's slot, applies the
 * outcome through the listener and resets the request. The handler binds to the Looper of the
 * thread that constructs the dispatcher, so that thread must have one.
 */
package app.image;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.LibUtils;
import app.weibo.AuthListenerRegistry;
import app.imagecore.ImageCore;
import executor.ExecutorUtils;
import executor.ExecutorUtils.NamedThreadFactory;
import executor.ExecutorUtils.PriorityComparator;
import executor.PriorityThreadPoolExecutor;

/**
 * 用于管理所有的任务
 */
public final class ImageDispatcher {

    // 加载完成回调接口
    public LoadCallback listener;

    //图片加载结果处理
    public ResultHandler resultHandler = new ResultHandler();
    // 内存缓存
    public BitmapReusePool cache;
    // 线程池
    public ExecutorService executor;
    public HashMap tagStates;
    /**
     * Maps a view's hashCode to the request currently bound to it; a finished request leaves a
     * null value rather than a removed key.
     */
    public HashMap requestsByView;
    public WeakHashMap pausedRequests;
    public HashMap urlLocks;
    /**
     * Maps a request tag to a Queue of requests; handleMessage removes each finished request from
     * its tag's queue, and a tag with no queue is skipped.
     */
    public HashMap tagQueues;

    /**
     * The pool passed here must be a ReusableBitmapCache, because LoadTask casts dispatcher.cache
     * to that type for every lookup and store.
     */
    public ImageDispatcher(BitmapReusePool cache) {
        this.cache = cache;
        AuthListenerRegistry registry;
        // The static lock makes concurrent constructors create and share a single secondary
        // registry.
        synchronized (AuthListenerRegistry.lock) {
            if (AuthListenerRegistry.secondaryInstance == null) {
                AuthListenerRegistry.secondaryInstance = new AuthListenerRegistry();
            }
            registry = AuthListenerRegistry.secondaryInstance;
        }
        // 优先使用已登记的线程池，否则创建共享的默认线程池
        ExecutorService service = (ExecutorService) registry.listeners.get("ImageLoader_disco");
        if (service == null) {
            service = (ExecutorService) registry.listeners.get("default");
            if (service == null) {
                // Zero means no size was chosen yet; it becomes the smaller of 4 and the core
                // count (8 cores give 4, 2 cores give 2) and stays in the static field for later
                // pools.
                if (ExecutorUtils.poolSize == 0) {
                    ExecutorUtils.poolSize = Math.min(4, Runtime.getRuntime().availableProcessors());
                }
                int poolSize = ExecutorUtils.poolSize;
                NamedThreadFactory threadFactory = new NamedThreadFactory();
                PriorityComparator comparator = new PriorityComparator();
                // PriorityBlockingQueue is unbounded, so 100 is only its initial capacity; waiting
                // tasks follow PriorityComparator's order, and with core and max both poolSize the
                // pool never grows past that count.
                PriorityBlockingQueue queue = new PriorityBlockingQueue(100, comparator);
                ThreadPoolExecutor threadPool = new PriorityThreadPoolExecutor(poolSize, poolSize, queue, threadFactory);
                // Lets core threads end when idle too, so the shared pool holds no threads while
                // nothing loads.
                threadPool.allowCoreThreadTimeOut(true);
                // Registering the pool lets the next dispatcher reuse it instead of building
                // another.
                registry.listeners.put("default", threadPool);
                service = threadPool;
            }
        }
        this.executor = service;
        this.tagStates = new HashMap();
        this.requestsByView = new HashMap();
        this.pausedRequests = new WeakHashMap();
        this.urlLocks = new HashMap();
        this.tagQueues = new HashMap();
    }

    /**
     * Consumes the Message each LoadTask sends: obj is the ImageRequest and what is the outcome,
     * 11 for a loaded holder, 12 for failure and 13 for OutOfMemoryError, while 15 is only logged.
     */
    public final class ResultHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            final ImageRequest request = (ImageRequest) msg.obj;
            // The request leaves its tag's queue before anything else, so this happens even when
            // no listener is set.
            Queue queue = (Queue) tagQueues.get(request.tag);
            if (queue != null) {
                queue.remove(request);
            }
            final ImageView view = request.imageView;
            // Only the view's current request clears its entry, so a newer request bound to a
            // reused view stays tracked. Puts null rather than removing, and bind treats a null
            // entry as no previous request.
            if (view != null && requestsByView.get(view.hashCode()) == request) {
                requestsByView.put(view.hashCode(), null);
            }
            //通过监听，回调结果
            LoadCallback currentListener = listener;
            // With no listener, only msg.obj is cleared below; the request is neither shown nor
            // reset.
            if (currentListener != null) {
                int what = msg.what;
                ImageCore core = (ImageCore) currentListener;
                // bind sets aborted on a request it replaces, so a stale result never draws over
                // the newer image; such requests still reach reset below.
                if (!request.aborted) {
                    String key = request.getKey();
                    switch (what) {
                        // The drawable is set only when both view and holder exist; LoadTask sends
                        // 11 only after a holder was found in the cache or loaded.
                        case 11: {
                            ImageView target = request.imageView;
                            if (target != null && request.holder != null) {
                                // Records, per view hashCode, the key now displayed in that view.
                                core.keysByView.put(target.hashCode(), key);
                                LibUtils.logErrorWithTag("ImageLoader_disco",
                                        ">>end_Success_ImageView_id=" + request.imageView.hashCode() + " key=" + key);
                                DisplayConfig options = request.displayConfig;
                                if (options != null) {
                                    // The configured scale type is applied before the drawable;
                                    // null leaves the view's current scale type.
                                    ImageView.ScaleType scaleType = options.loadedScaleType;
                                    if (scaleType != null) {
                                        request.imageView.setScaleType(scaleType);
                                    }
                                }
                                request.imageView.setImageDrawable(request.holder.getDrawable());
                                // Every image shown here, loaded or fallback, fades in with the
                                // platform fade_in animation.
                                request.imageView.startAnimation(AnimationUtils.loadAnimation(LibUtils.getAppContext(),
                                        android.R.anim.fade_in));
                            }
                            break;
                        }
                        case 12: {
                            ImageView target = request.imageView;
                            LibUtils.logErrorWithTag("ImageLoader_disco", ">>end_Failed_ImageView_id="
                                    + (target == null ? null : Integer.valueOf(target.hashCode())) + " key=" + key);
                            ImageView failedView = request.imageView;
                            if (failedView != null) {
                                // Without a config or an emptyDrawable, the failed view keeps
                                // whatever it already showed.
                                DisplayConfig options = request.displayConfig;
                                if (options != null) {
                                    KeyedBitmapDrawable fallback = options.emptyDrawable;
                                    if (fallback != null) {
                                        failedView.setImageDrawable(fallback);
                                        request.imageView.startAnimation(AnimationUtils.loadAnimation(LibUtils.getAppContext(),
                                                android.R.anim.fade_in));
                                        // The fallback becomes the request's holder just before
                                        // the request is reset.
                                        request.holder = request.displayConfig.emptyDrawable;
                                    }
                                }
                            }
                            break;
                        }
                        // LoadTask sends 13 when loading throws OutOfMemoryError.
                        case 13:
                            LibUtils.logErrorWithTag("ImageLoader_disco", "Image load failed");
                            // Out of memory empties the memory cache; the view is left untouched.
                            core.memoryCache.lruMap.trimToSize(-1);
                            break;
                        // Result 15 only logs; the view and the cache stay as they are.
                        case 15: {
                            ImageView target = request.imageView;
                            LibUtils.logErrorWithTag("ImageLoader_disco", ">>end_Nothing_load_ImageView_id="
                                    + (target == null ? null : Integer.valueOf(target.hashCode())) + " key=" + key);
                            break;
                        }
                        default:
                            break;
                    }
                }
                //结束销毁这次任务
                request.reset();
            }
            // Clearing obj keeps the recycled Message from holding the request after it is
            // handled.
            msg.obj = null;
        }
    }

    /**
     * 传递结果信息
     * 回调接口用于实现后续操作，加载成功、或失败
     */
    public interface LoadCallback {

    }

    /**
     * 判断当前view对应的请求是否切换：key 相同返回 false，
     * 否则取消旧请求并返回 true
     */
    public final boolean bind(ImageRequest req, boolean makeCurrent) {

        // A request without an ImageView touches no map and always returns true.
        if (req.imageView != null) {

            int viewHash = req.imageView.hashCode();

            // A null value, left by handleMessage, counts as no previous request.
            ImageRequest pre = (ImageRequest) requestsByView.get(viewHash);
            // Example: the view holds a request with key k1. Binding another k1 request returns
            // false, and the first keeps loading. Binding k2 with makeCurrent cancels the k1
            // request, stores the k2 request and returns true.
            if (pre != null) {
                //代表相同啊 用原来的
                if (req.getKey().equals(pre.getKey())) {
                    return false;
                }
                //被打断的线程取消加载
                LibUtils.logErrorWithTag("ImageLoader_disco", "cancel download thread:" + pre.toString() + " ImageView=" + viewHash + " new Url=" + req.url);
                // Already-cancelled requests are skipped. Otherwise the future is interrupted, but
                // LoadTask catches an interrupt during its first sleep and carries on, so the
                // aborted flag set here is what stops the load and its result.
                if (!pre.cancelled) {
                    if (pre.future != null) {
                        pre.future.cancel(true);
                    }
                    /**
                     * 加载被打断
                     */
                    pre.aborted = true;
                }
                // Without makeCurrent the new request is not recorded, though the old one
                // is still cancelled.
                if (!makeCurrent) {
                    return true;
                }
                //覆盖对应的
                requestsByView.put(viewHash, req);
            } else {
                // With no previous request, the slot is claimed only when makeCurrent is
                // set.
                if (makeCurrent) {
                    //覆盖对应的
                    requestsByView.put(viewHash, req);
                }
            }
        }
        // Reached when the view had no recorded request, when the key changed and makeCurrent was
        // set, or when there is no view.
        return true;
    }
}
