package m3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Overrides cast the parent's result to AppRequestBuilder so chained calls keep this type. The
 * cast fails if the parent returns any other builder.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public final AppRequestBuilder<TranscodeType> B(TransitionOptions<?, ? super TranscodeType> options) {
        return (AppRequestBuilder) super.B(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> c_5() {
        return (AppRequestBuilder) super.c_5();
    }

    @Override
    public final RequestBuilder x(Object model) {
        // Both model setters go through z, so an Object model and a String model take the same
        // path.
        return (AppRequestBuilder) z(model);
    }

    @Override
    public final RequestBuilder y(String model) {
        return (AppRequestBuilder) z(model);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> f(Drawable drawable) {
        return (AppRequestBuilder) super.f(drawable);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> j(Drawable drawable) {
        return (AppRequestBuilder) super.j(drawable);
    }

    @Override
    public final a3.a_2 a(a3.a_2 options) {
        // Delegates to s_4 rather than super.a, so both entry points apply options the same way.
        return (AppRequestBuilder) super.s_4(options);
    }

    @Override
    public final RequestBuilder s_4(a3.a_2 options) {
        return (AppRequestBuilder) super.s_4(options);
    }

    @Override
    public final Object clone() {
        // Returns c_5, so a clone is also an AppRequestBuilder.
        return c_5();
    }

    @Override
    public final a3.a_2 d(Class resourceClass) {
        return (AppRequestBuilder) super.d(resourceClass);
    }

    @Override
    public final a3.a_2 e(l2.l_2 strategy) {
        return (AppRequestBuilder) super.e(strategy);
    }

    @Override
    public final a3.a_2 h() {
        // Sets t directly without calling super, matching AppRequestOptions.h.
        this.t = true;
        return this;
    }

    @Override
    public final a3.a_2 i(int width, int height) {
        return (AppRequestBuilder) super.i(width, height);
    }

    @Override
    public final a3.a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final a3.a_2 m(j2.f_2 value) {
        return (AppRequestBuilder) super.m(value);
    }

    @Override
    public final a3.a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final a3.a_2 q() {
        return (AppRequestBuilder) super.q();
    }

    @Override
    public final RequestBuilder r(a3.g_2 listener) {
        return (AppRequestBuilder) super.r(listener);
    }
}
