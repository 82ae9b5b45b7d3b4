/*
 * Extends Glide's request options so that each option call returns an AppRequestOptions object,
 * which is the type AppRequestManager.setRequestOptions passes to its parent. Every method
 * forwards to the parent and casts, adding no fields. The overrides declare RequestOptions as
 * their return type, so a chain through them continues with the parent's static type.
 */
package glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls super and casts to AppRequestOptions so chained calls keep this type. The
 * cast throws ClassCastException if the parent returns any other type.
 */
public final class AppRequestOptions extends RequestOptions {

    /**
     * Copies the options set on the argument onto these options.
     */
    @Override
    public final RequestOptions apply(BaseRequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    /**
     * Typed entry point that AppRequestManager uses to copy options of other types onto a fresh
     * instance.
     */
    public final AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    /**
     * After autoClone, changing a locked instance works on a copy instead of throwing, so shared
     * defaults stay unchanged.
     */
    @Override
    public final RequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public final RequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final RequestOptions placeholder(Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final RequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    /**
     * A fixed pixel size that is used instead of the target's measured size.
     */
    @Override
    public final RequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions error(Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    /**
     * The key joins the cache key, so changing it makes cached results miss.
     */
    @Override
    public final RequestOptions signature(Key value) {
        return (AppRequestOptions) super.signature(value);
    }

    @Override
    public final RequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public final RequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }
}
