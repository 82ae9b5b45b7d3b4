/*
 * Shows an image in an ImageView along one of two paths chosen by the first argument. A String
 * leads to the app's own pipeline: an ImageRequest is built, then the shared DisplayConfig and
 * ImageCore decide between the empty drawable, an immediate memory-cache hit, or showing the
 * loading drawable and passing the request to the ImageDispatcher, which parks it when its tag is
 * paused. Any other argument goes through getRequestManager to Glide, with a placeholder, a fade
 * transition and CenterCrop. getInstance keeps one loader, and its constructor writes global
 * defaults.
 */
package app.common;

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

import app.util.LibUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import base.AppContext;
import glide.AppRequestBuilder;
import glide.AppRequestManager;
import glide.TransformableDrawableViewTarget;
import glide.FadeTransitionFactory;
import glide.ScaleTypeImageViewTarget;
import crypto.HashUtils;
import app.defaults.ImageDefaults;
import app.image.DisplayConfig;
import app.image.ImageDispatcher;
import app.image.ImageHolder;
import app.image.ImageRequest;
import app.image.KeyedBitmapDrawable;
import app.image.LoadTask;
import app.imagecore.ImageCore;
import app.util.DisplayInfo;
import text.StringFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

import org.ixrotor.dike.app.ixralor.R;

/**
 * 说明：第一个参数为 String 时作为加载标签，使用自定义的加载方法；
 * 否则按 Fragment、Activity、View 或 Context 取得请求管理器，由 Glide 加载
 */
public final class ImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed loader.
     */
    public static volatile ImageLoader instance;

    /**
     * Has global side effects: stores the context in LibUtils.appContext and points ImageDefaults.defaultDir at the
     * app's external pictures directory, when external storage is available.
     */
    public ImageLoader(Context context) {
        LibUtils.appContext = context;
        // Uses AppContext.instance rather than the passed context for the directory lookup, so
        // AppContext must already be set when the loader is first created.
        File pictures = AppContext.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures != null) {
            ImageDefaults.defaultDir = pictures.getAbsolutePath();
        }
    }

    public void displayImage(Object activityOrFragmentOrView, String uri, ImageView imageView) {
        if (activityOrFragmentOrView instanceof String) {
            ImageRequest request = new ImageRequest();
            request.url = uri;
            String tag = activityOrFragmentOrView.toString();
            // An empty tag leaves request.tag null, which the dispatcher path later treats as the
            // "def" tag.
            if (!TextUtils.isEmpty(tag)) {
                request.tag = tag;
            }
            request.imageView = imageView;

            // Layout params give the requested size when present, and those values can be
            // MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels; without params the view's
            // current size is used, which is 0 before layout.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            request.reqHeight = lp == null ? imageView.getHeight() : lp.height;
            request.reqWidth = lp == null ? imageView.getWidth() : lp.width;
            // The cache file name is a hash of the URI bytes, so a null uri throws here and the
            // empty-URL branch below is reached only for an empty string.
            request.fileName = HashUtils.hash(uri.getBytes());
            int maxSize = DisplayInfo.getInstance(AppContext.instance).screenWidth;

            // 共用的显示配置只创建一次
            if (DisplayConfig.instance == null) {
                DisplayConfig config = new DisplayConfig();
                DisplayConfig.instance = config;
                // maxSize is the screen width in pixels, recorded only when the shared config is
                // first created; later calls keep that first value.
                config.maxSize = maxSize;
                // Both the loading and the empty drawable wrap the same launcher foreground
                // bitmap, and the cast requires that resource to decode to a BitmapDrawable.
                config.loadingDrawable = new KeyedBitmapDrawable(LibUtils.getResources(),
                        ((BitmapDrawable) LibUtils.getResources().getDrawable(R.drawable.ic_launcher_foreground)).getBitmap());
                DisplayConfig.instance.emptyDrawable = new KeyedBitmapDrawable(LibUtils.getResources(),
                        ((BitmapDrawable) LibUtils.getResources().getDrawable(R.drawable.ic_launcher_foreground)).getBitmap());
                DisplayConfig.instance.useMemoryCache = true;
            }
            DisplayConfig displayConfig = DisplayConfig.instance;
            // These two fields are overwritten on every call on the config that all String-tagged
            // requests share, so the placeholder always draws CENTER and a loaded image
            // CENTER_CROP.
            displayConfig.scaleType = ImageView.ScaleType.CENTER;
            displayConfig.loadedScaleType = ImageView.ScaleType.CENTER_CROP;
            request.displayConfig = displayConfig;
            // request.density receives the screen-width value held in maxSize, not a display
            // density.
            request.density = displayConfig.maxSize;

            if (ImageCore.instance == null) {
                ImageCore.instance = new ImageCore();
            }
            ImageCore core = ImageCore.instance;
            if (request.imageView != null) {
                // 没有地址可加载时直接显示空图
                if (TextUtils.isEmpty(request.url)) {
                    // With an empty URL, the request still goes on to the cache lookup when
                    // urlList holds entries; only a null or empty list shows the empty drawable
                    // and stops.
                    LinkedList urls = request.urlList;
                    if (urls == null || urls.size() <= 0) {
                        DisplayConfig config = request.displayConfig;
                        if (config != null && config.emptyDrawable != null) {
                            if (config.scaleType != null) {
                                ImageView.ScaleType after = config.loadedScaleType;
                                // When unset, loadedScaleType falls back to the view's current scale
                                // type; this is the type applied on a memory cache hit.
                                config.loadedScaleType = after == null ? request.imageView.getScaleType() : after;
                                request.imageView.setScaleType(request.displayConfig.scaleType);
                            }
                            request.imageView.setImageDrawable(request.displayConfig.emptyDrawable);
                        }
                        return;
                    }
                }
                DisplayConfig config = request.displayConfig;
                if (config != null && config.scaleType != null) {
                    ImageView.ScaleType after = config.loadedScaleType;
                    config.loadedScaleType = after == null ? request.imageView.getScaleType() : after;
                }
                String key = request.getKey();
                LibUtils.logErrorWithTag("ImageLoader_disco",
                        StringFormatter.start(">>start_ImageView_id=").append(request.imageView.hashCode()).append(" key=").append(key).toString());
                // The memory cache is looked up by the request key whether or not caching is
                // enabled; the flag below only decides whether a hit is used.
                ImageHolder cached = core.memoryCache.getBitmap(key);
                DisplayConfig current = request.displayConfig;
                // A null displayConfig counts as caching enabled. A miss, or disabled caching, shows
                // loadingDrawable and hands the request to the dispatcher.
                boolean useMemoryCache = current == null ? true : current.useMemoryCache;
                if (cached == null || !useMemoryCache) {
                    if (current != null && current.loadingDrawable != null) {
                        ImageView.ScaleType scaleType = current.scaleType;
                        if (scaleType != null) {
                            request.imageView.setScaleType(scaleType);
                        }
                        request.imageView.setImageDrawable(request.displayConfig.loadingDrawable);
                    }
                    ImageDispatcher dispatcher = core.dispatcher;
                    String loadTag = request.tag;
                    if (loadTag == null) {
                        loadTag = "def";
                    }
                    LibUtils.logErrorWithTag("ImageLoader_disco", ">>loadImage\uff1atag=" + loadTag);
                    // A tag seen for the first time counts as running and is recorded as TRUE, so
                    // only an explicit FALSE in tagStates pauses loading.
                    Boolean running = (Boolean) dispatcher.tagStates.get(loadTag);
                    if (running == null) {
                        running = Boolean.TRUE;
                        dispatcher.tagStates.put(loadTag, running);
                    }
                    // 该标签已暂停加载时，先记下请求
                    if (!running) {
                        LibUtils.logErrorWithTag("ImageLoader_disco", ">>imageCache-pause\uff1atag=" + loadTag);
                        ImageView view = request.imageView;
                        if (view != null) {
                            // Paused requests are stored keyed by their ImageView and are not
                            // submitted; the view keeps the loading drawable set above.
                            dispatcher.pausedRequests.put(view, request);
                        }
                        return;
                    }
                    String url = request.url;
                    // Every request for the same URL gets the same ReentrantLock from urlLocks,
                    // created on first use and left in the map afterwards.
                    ReentrantLock lock = (ReentrantLock) dispatcher.urlLocks.get(url);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        dispatcher.urlLocks.put(url, lock);
                    }
                    request.lock = lock;
                    StringBuilder builder;
                    // bind(request, true) decides whether a load starts. On true, a LoadTask is
                    // submitted to the executor, its Future is kept on the request, and the
                    // request is queued under its tag, the queue being created on first use; on
                    // false nothing is submitted.
                    if (dispatcher.bind(request, true)) {
                        LoadTask task = new LoadTask(dispatcher, request);
                        request.future = dispatcher.executor.submit(task);
                        Queue queue = (Queue) dispatcher.tagQueues.get(loadTag);
                        if (queue == null) {
                            queue = new LinkedList<>();
                            dispatcher.tagQueues.put(loadTag, queue);
                        }
                        queue.offer(request);
                        // For an added request with no tag the log reads "<<add imgDes = " + key +
                        // "|tag=def".
                        builder = new StringBuilder();
                        builder.append("<<add imgDes = ");
                        builder.append(request.getKey());
                        builder.append("|tag=");
                    } else {
                        builder = StringFormatter.start("<<ignore imgDes = ");
                        // loadTag is reused to hold the key so the single log call below prints
                        // "<<ignore imgDes = " followed by the key.
                        loadTag = request.getKey();
                    }
                    LibUtils.logErrorWithTag("ImageLoader_disco", builder.append(loadTag).toString());
                    return;
                }
                LibUtils.logErrorWithTag("ImageLoader_disco", ">>use memory cache");
                // Memory cache hit: bind without loading, apply loadedScaleType, then show the
                // cached drawable immediately.
                core.dispatcher.bind(request, false);
                DisplayConfig loaded = request.displayConfig;
                if (loaded != null) {
                    ImageView.ScaleType after = loaded.loadedScaleType;
                    if (after != null) {
                        request.imageView.setScaleType(after);
                    }
                }
                request.imageView.setImageDrawable(cached.getDrawable());
            }
        } else {
            // A null manager, as for a detached fragment or an unsupported argument type, means
            // nothing is loaded and the view is left unchanged.
            AppRequestManager requestManager = getRequestManager(activityOrFragmentOrView);
            if (null != requestManager) {
                Drawable defaultIcon = DrawableDecoderCompat.getDrawable(AppContext.instance,
                        R.drawable.common_thumb_default, AppContext.instance.getTheme());
                Drawable errorIcon = DrawableDecoderCompat.getDrawable(AppContext.instance,
                        R.drawable.common_thumb_default, AppContext.instance.getTheme());
                // Placeholder and error both use common_thumb_default. A fade transition and
                // CenterCrop are applied, and the target draws with CENTER.
                AppRequestBuilder request = ((AppRequestBuilder) requestManager.asDrawable().load(uri))
                        .placeholder(defaultIcon)
                        .error(errorIcon);
                FadeTransitionFactory transitionFactory = new FadeTransitionFactory();
                TransitionOptions options = new DrawableTransitionOptions();
                options.transition(transitionFactory);
                BaseRequestOptions transitioned = request.transition(options);
                Transformation[] transforms = {new CenterCrop()};
                // The casts require the app's Glide setup to produce AppRequestBuilder instances,
                // otherwise a ClassCastException is thrown.
                RequestBuilder builder = (AppRequestBuilder) transitioned.transform(new MultiTransformation<>(transforms));
                ScaleTypeImageViewTarget target = new TransformableDrawableViewTarget(imageView);
                target.loadingScaleType = ImageView.ScaleType.CENTER;
                builder.into(target);
            }
        }
    }

    /**
     * Resolves the Glide request manager for the lifecycle owner passed in. The checks run from
     * most specific to least: FragmentActivity before Activity and every Activity before the
     * general Context, since each later type also matches the earlier objects. A fragment with no
     * activity returns null before Glide is called, any other type returns null, and every Glide
     * result is cast to AppRequestManager, which the app's Glide setup must supply.
     */
    public AppRequestManager getRequestManager(Object obj) {
        AppRequestManager rm = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getActivity() == null) {
                return null;
            }
            rm = (AppRequestManager) Glide.with(fragment);
        } else if (obj instanceof FragmentActivity) {
            FragmentActivity frgActivity = (FragmentActivity) obj;
            rm = (AppRequestManager) Glide.with(frgActivity);
        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            rm = (AppRequestManager) Glide.with(activity);
        } else if (obj instanceof View) {
            // 从 View 向上查找其所属的 Fragment，找不到则使用所在的 Activity
            View view = (View) obj;
            // Glide finds the fragment that owns the view, else its activity; on a background
            // thread, or when the view's context has no activity, the application-context manager
            // is used.
            rm = (AppRequestManager) Glide.with(view);
        } else if (obj instanceof Context) {
            Context context = (Context) obj;
            rm = (AppRequestManager) Glide.with(context);
        }
        return rm;
    }

    /**
     * Double-checked locking creates the loader once; only the first caller's context is stored,
     * and later contexts are ignored.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }
}
