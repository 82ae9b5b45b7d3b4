/*
 * Extends Glide's request builder so that chained calls return an AppRequestBuilder object.
 * AppRequestManager.as creates these builders, and its asBitmap and asDrawable casts depend on
 * that type. Each method only forwards its arguments to the parent and casts the result, adding no
 * fields. Several overrides declare RequestBuilder as their return type, so a chain through them
 * continues with the parent's static type although the object stays an AppRequestBuilder.
 */
package glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Overrides cast the parent's result to AppRequestBuilder so chained calls keep this type. The
 * cast fails if the parent returns any other builder.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * transcodeClass is the type the request delivers, such as Drawable.class, which asDrawable
     * passes through AppRequestManager.as.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The options decide how a loaded resource is animated onto its target, which receives the
     * built Transition in onResourceReady.
     */
    public final AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return (AppRequestBuilder) super.transition(options);
    }

    /**
     * The copy can be changed without affecting this builder. The cast holds because the copy
     * keeps the runtime class.
     */
    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public final RequestBuilder load(Object model) {
        // Both model setters go through the parent's load(Object), so an Object model and a String
        // model take the same path.
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load(String model) {
        return (AppRequestBuilder) super.load((Object) model);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (AppRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (AppRequestBuilder) super.error(drawable);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    @Override
    public final RequestBuilder decode(Class resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * After lock, Glide rejects further option changes on this builder with an exception.
     */
    @Override
    public final RequestBuilder lock() {
        return (AppRequestBuilder) super.lock();
    }

    /**
     * Width and height are in pixels and replace the size measured from the target.
     */
    @Override
    public final RequestBuilder override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public final RequestBuilder centerCrop() {
        return (AppRequestBuilder) super.centerCrop();
    }

    /**
     * The key becomes part of the cache key, so a new value makes earlier cached results miss.
     */
    @Override
    public final RequestBuilder signature(Key value) {
        return (AppRequestBuilder) super.signature(value);
    }

    @Override
    public final RequestBuilder centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }

    @Override
    public final RequestBuilder fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    /**
     * Replaces any listeners set earlier rather than adding one.
     */
    @Override
    public final RequestBuilder listener(RequestListener listener) {
        return (AppRequestBuilder) super.listener(listener);
    }
}
