/*
 * Shows an image in an ImageView by one of two routes, chosen by the type of the owner passed to
 * display. A String owner becomes the tag of a LoadRequest for the app's own pipeline. That
 * request shares the lazily built static DisplayOptions.defaultOptions and the SessionHolder's
 * memory cache and LoadDispatcher. It ends by showing the empty drawable, showing a cached
 * drawable at once, parking the request under a paused tag, or showing the loading drawable and
 * submitting a LoadRunnable. Any other owner is turned into a Glide request manager by
 * getRequestManager, and the image is loaded through a request chain into a
 * DrawableImageViewTarget. getInstance builds the single instance, and its constructor fills the
 * static context and image directory.
 */
package app.toolkit;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

import app.IxraLorApplication;
import app.common.DimensionUtils;
import glide.AppRequestBuilder;
import glide.AppRequestManager;
import glide.DrawableImageViewTarget;
import glide.FadeTransitionFactory;
import glide.ImageViewTarget;
import app.hash.HashUtils;
import app.image.CacheValue;
import app.image.DisplayOptions;
import app.image.LoadDispatcher;
import app.image.KeyedBitmapDrawable;
import app.image.LoadRequest;
import app.image.LoadRunnable;
import app.legacy.SessionHolder;
import log.Logger;
import app.storage.StoragePaths;
import app.util.DisplayInfo;

import org.ixrotor.dike.app.ixralor.R;

import s2.h_2;

/**
 * 图片加载器
 * 内存缓存命中时直接显示，否则异步加载。
 */

public final class ImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile ImageLoader instance;

    /**
     * Runs once, from getInstance, and only sets static state. The image directory comes from
     * IxraLorApplication.instance rather than from the passed context, so that application
     * instance must already exist.
     */
    public ImageLoader(Context application) {

        DimensionUtils.appContext = application;

        StoragePaths.imageDirectory = IxraLorApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * The runtime type of owner picks the route: a String (even an empty one) takes the app's own
     * loader, and anything else goes to Glide.
     */
    public void display(Object owner, String imgUrl, ImageView imageView) {

        if (String.class.isInstance(owner)) {

            LoadRequest request = new LoadRequest();
            request.url = imgUrl;

            // An empty tag leaves request.tag null, and the loading step later maps null to the
            // shared tag "def".
            String tag = owner.toString();

            if (!TextUtils.isEmpty(tag))

                request.tag = tag;

            // 从imageView上获取高度和宽度
            request.imageView = imageView;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();

            // 设置宽高
            request.height = (null == lp) ? imageView.getHeight() : lp.height;
            request.width = (null == lp) ? imageView.getWidth() : lp.width;

            // 生成key
            request.name = HashUtils.hash(imgUrl);

            // 设置加载没置项
            int defaultDrawableId = DisplayInfo.getInstance(IxraLorApplication.instance).densityDpi;
            ImageView.ScaleType placeholderType = ImageView.ScaleType.CENTER;
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

            // The default options are built once and kept in a static field, so every later
            // request reuses the same drawables and flags. The cast requires
            // ic_launcher_foreground to resolve to a BitmapDrawable.
            if (null == DisplayOptions.defaultOptions) {

                DisplayOptions options = new DisplayOptions();
                DisplayOptions.defaultOptions = options;
                options.index = defaultDrawableId;
                options.loadingDrawable = new KeyedBitmapDrawable(DimensionUtils.getAppContext(), ((BitmapDrawable) DimensionUtils.getAppContext().getDrawable(R.drawable.ic_launcher_foreground)).getBitmap());
                DisplayOptions.defaultOptions.emptyDrawable = new KeyedBitmapDrawable(DimensionUtils.getAppContext(), ((BitmapDrawable) DimensionUtils.getAppContext().getDrawable(R.drawable.ic_launcher_foreground)).getBitmap());
                DisplayOptions.defaultOptions.useMemoryCache = true;
            }

            // Every String-owner request gets this same shared object, and the scale types are
            // rewritten on each call, so a change here is seen by all requests that hold it.
            DisplayOptions displayOptions = DisplayOptions.defaultOptions;
            displayOptions.placeholderScaleType = placeholderType;
            displayOptions.scaleType = scaleType;
            request.options = displayOptions;

            // 记录索引
            request.index = displayOptions.index;

            // 启动
            if (null == SessionHolder.instance) {

                SessionHolder.instance = new SessionHolder();
            }

            SessionHolder sessionHolder = SessionHolder.instance;

            if (null == request.imageView)

                return;

            // 没有地址时显示空图
            if (TextUtils.isEmpty(request.url) && (null == request.urls || request.urls.size() <= 0)) {

                DisplayOptions options = request.options;

                if (null == options || null == options.emptyDrawable)

                    return;

                if (null != options.placeholderScaleType) {

                    // Keeps the final scale type before switching to the placeholder one. Here it
                    // was just set to CENTER_CROP, so it stays CENTER_CROP while CENTER is applied
                    // for the empty image.
                    options.scaleType = (null == options.scaleType) ? request.imageView.getScaleType() : options.scaleType;
                    request.imageView.setScaleType(request.options.placeholderScaleType);
                }

                request.imageView.setImageDrawable(request.options.emptyDrawable);
                return;
            }

            DisplayOptions options = request.options;

            if (null != options && null != options.placeholderScaleType) {

                options.scaleType = (null == options.scaleType) ? request.imageView.getScaleType() : options.scaleType;
            }

            // The key from getKey is what the memory cache is looked up by.
            String key = request.getKey();
            Logger.debug(">>start_ImageView_id=" + request.imageView.hashCode() + " key=" + key);

            CacheValue cacheValue = sessionHolder.memoryCache.get(key);
            DisplayOptions currentOptions = request.options;
            // Null options count as allowing the cache, and the default options set it to true, so
            // only options that explicitly turn it off force a reload.
            boolean useMemoryCache = (null == currentOptions) || currentOptions.useMemoryCache;

            if (null == cacheValue || !useMemoryCache) {

                // 加载中先显示占位图
                if (null != currentOptions && null != currentOptions.loadingDrawable) {

                    if (null != currentOptions.placeholderScaleType) {

                        request.imageView.setScaleType(currentOptions.placeholderScaleType);
                    }

                    request.imageView.setImageDrawable(request.options.loadingDrawable);
                }

                LoadDispatcher loader = sessionHolder.loader;

                String loadTag = request.tag;

                if (null == loadTag)

                    loadTag = "def";

                Logger.debug(">>loadImage\uff1atag=" + loadTag);

                // Each tag's running state is created on first sight as TRUE, so only a FALSE
                // stored by other code pauses a tag.
                Boolean running = (Boolean) loader.tagStates.get(loadTag);

                if (null == running) {

                    running = Boolean.TRUE;
                    loader.tagStates.put(loadTag, running);
                }

                // 该tag已暂停，记录请求后返回
                if (!running) {

                    Logger.debug(">>imageCache-pause\uff1atag=" + loadTag);

                    // The paused request is stored keyed by its ImageView, and nothing is
                    // submitted for it.
                    if (null != request.imageView)

                        loader.pausedRequests.put(request.imageView, request);

                    return;
                }

                // There is one lock per URL, created on first use and shared by every request for
                // that URL.
                ReentrantLock lock = (ReentrantLock) loader.locks.get(request.url);

                if (null == lock) {

                    lock = new ReentrantLock();
                    loader.locks.put(request.url, lock);
                }

                request.lock = lock;

                // register decides whether this request starts; when it returns false the request
                // is only logged as ignored and no task is submitted.
                if (loader.register(request, true)) {

                    // The future is kept on the request, and the request is also queued under its
                    // tag in a LinkedList created the first time that tag is seen.
                    request.future = loader.executor.submit(new LoadRunnable(loader, request));

                    Queue queue = (Queue) loader.queues.get(loadTag);

                    if (null == queue) {

                        queue = new LinkedList<>();
                        loader.queues.put(loadTag, queue);
                    }

                    queue.offer(request);
                    Logger.debug("<<add imgDes = " + request.getKey() + "|tag=" + loadTag);
                } else {

                    Logger.debug("<<ignore imgDes = " + request.getKey());
                }

                return;
            }

            Logger.debug(">>use memory cache");
            // Even on a cache hit the request is registered (with false), and then the final scale
            // type and the cached drawable are applied synchronously.
            sessionHolder.loader.register(request, false);

            if (null != request.options && null != request.options.scaleType) {

                request.imageView.setScaleType(request.options.scaleType);
            }

            request.imageView.setImageDrawable(cacheValue.getDrawable());
        } else {

            // A null manager, for an unrecognised owner type or a detached Fragment, leaves the
            // ImageView untouched.
            AppRequestManager requestManager = getRequestManager(owner);

            if (null != requestManager) {

                // Both drawables are built from the same mipmap resource, ic_launcher_t.
                Drawable error = u2.b_2.a(IxraLorApplication.instance, IxraLorApplication.instance, R.mipmap.ic_launcher_t, IxraLorApplication.instance.getTheme());
                Drawable placeHolder = u2.b_2.a(IxraLorApplication.instance, IxraLorApplication.instance, R.mipmap.ic_launcher_t, IxraLorApplication.instance.getTheme());

                AppRequestBuilder drawableTypeRequest = ((AppRequestBuilder) requestManager.p().y(imgUrl)).j(error).f(placeHolder);

                // The fade factory is stored in the transition options object, which is then
                // passed into the request chain.
                FadeTransitionFactory transitionFactory = new FadeTransitionFactory();
                com.bumptech.glide.LibUtils transitionOptions = new u2.d_2();
                transitionOptions.a = transitionFactory;

                a3.a_2 requestOptions = drawableTypeRequest.B(transitionOptions);

                j2.LibUtils[] transformations = {new h_2()};

                com.bumptech.glide.k_2 requestToUse = (AppRequestBuilder) requestOptions.p(new j2.g_2<>(transformations));

                // The target shows its placeholder with CENTER, matching the placeholder scale of
                // the String route.
                ImageViewTarget target = new DrawableImageViewTarget(imageView);

                target.placeholderScaleType = ImageView.ScaleType.CENTER;

                requestToUse.w(target);
            }
        }
    }

    /**
     * The checks run from most to least specific: FragmentActivity before Activity, and Activity
     * before Context, since each is also the later type. Any other type, or a Fragment with no
     * activity, yields null.
     */
    public AppRequestManager getRequestManager(Object obj) {

        AppRequestManager requestManager = null;

        if (Fragment.class.isInstance(obj)) {

            Fragment fragment = (Fragment) obj;

            // A Fragment that is not attached to an activity gets no manager, so display does
            // nothing for it.
            if (null == fragment.getActivity())

                return null;

            requestManager = (AppRequestManager) com.bumptech.glide.c_2.b(fragment.getContext()).g(fragment);

        } else if (FragmentActivity.class.isInstance(obj)) {

            FragmentActivity activity = (FragmentActivity) obj;

            requestManager = (AppRequestManager) com.bumptech.glide.c_2.b(activity).h(activity);

        } else if (Activity.class.isInstance(obj)) {

            Activity activity = (Activity) obj;

            requestManager = (AppRequestManager) com.bumptech.glide.c_2.b(activity).e(activity);

        } else if (View.class.isInstance(obj)) {

            View mView = (View) obj;

            com.bumptech.glide.manager.LibUtils retriever = com.bumptech.glide.c_2.b(mView.getContext());

            com.bumptech.glide.l_2 requestManager2;

            // When e3.l_2.h() is true, or when the view's context resolves to no Activity, the
            // manager is taken from the application context.
            if (!e3.l_2.h()) {

                Objects.requireNonNull(mView.getContext(), "Unable to obtain a request manager for a view without a Context");

                Activity activity = com.bumptech.glide.manager.LibUtils.a(mView.getContext());

                if (null != activity) {

                    if (activity instanceof FragmentActivity) {

                        FragmentActivity fragmentActivity = (FragmentActivity) activity;

                        // 查找包含该View的Fragment
                        retriever.f.clear();
                        // The shared map is cleared and then filled from the activity's fragments;
                        // the lookup below reads it by View.
                        com.bumptech.glide.manager.LibUtils.c(fragmentActivity.u().K(), retriever.f);

                        View content = fragmentActivity.findViewById(android.R.id.content);
                        Fragment fragment = null;

                        // Walks from the view up through its parents until it reaches the content
                        // view, finds a fragment entry, or meets a parent that is not a View. For
                        // example, a button inside a fragment's root view misses on the button and
                        // then matches on the root. The break happens before the parent cast, so
                        // the cast only runs when the parent is a View.
                        for (; !mView.equals(content); mView = (View) mView.getParent()) {

                            fragment = retriever.f.getOrDefault(mView, null);

                            if (null != fragment || !(mView.getParent() instanceof View))

                                break;
                        }

                        // Cleared again after the walk, so the shared map holds no fragment
                        // entries between calls.
                        retriever.f.clear();

                        requestManager2 = (null != fragment) ? retriever.g(fragment) : retriever.h(fragmentActivity);
                    } else {

                        // Plain Activities get the same walk over framework fragments, using the
                        // second map.
                        retriever.g.clear();
                        retriever.b(activity.getFragmentManager(), retriever.g);

                        View content = activity.findViewById(android.R.id.content);
                        android.app.Fragment fragment = null;

                        for (; !mView.equals(content); mView = (View) mView.getParent()) {

                            fragment = retriever.g.getOrDefault(mView, null);

                            if (null != fragment || !(mView.getParent() instanceof View))

                                break;
                        }

                        retriever.g.clear();

                        if (null == fragment) {

                            requestManager2 = retriever.e(activity);
                        } else {

                            // A matched framework fragment must be attached, or an
                            // IllegalArgumentException is thrown.
                            if (null == fragment.getActivity())

                                throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");

                            if (!e3.l_2.h()) {

                                if (null != fragment.getActivity()) {

                                    com.bumptech.glide.manager.g_2 waiter = retriever.i;
                                    fragment.getActivity();
                                    waiter.a();
                                }

                                FragmentManager childFragmentManager = fragment.getChildFragmentManager();

                                requestManager2 = retriever.d(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                            } else {

                                requestManager2 = retriever.f(fragment.getActivity().getApplicationContext());
                            }
                        }
                    }
                } else {

                    requestManager2 = retriever.f(mView.getContext().getApplicationContext());
                }
            } else {

                requestManager2 = retriever.f(mView.getContext().getApplicationContext());
            }

            requestManager = (AppRequestManager) requestManager2;

        } else if (Context.class.isInstance(obj)) {

            Context context = (Context) obj;

            requestManager = (AppRequestManager) com.bumptech.glide.c_2.b(context).f(context);
        }

        return requestManager;
    }

    /**
     * Only the context passed on the first call is used; later calls ignore their argument and
     * return the existing instance.
     */
    public static ImageLoader getInstance(Context application) {

        if (null == instance) {

            synchronized (ImageLoader.class) {

                if (null == instance) {

                    instance = new ImageLoader(application);
                }
            }
        }

        return instance;
    }
}
