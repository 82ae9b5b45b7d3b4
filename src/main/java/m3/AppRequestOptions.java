package m3;

import android.graphics.drawable.Drawable;

import l2.l_2;

/**
 * Each override calls super and casts to AppRequestOptions so chained calls keep this type. The
 * cast throws ClassCastException if the parent returns any other type.
 */
public final class AppRequestOptions extends a3.h_2 {

    @Override
    public final a3.a_2 a(a3.a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    /**
     * Typed entry point that AppRequestManager uses to copy options of other types onto a fresh
     * instance.
     */
    public final AppRequestOptions applyOptions(a3.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final a3.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final a3.a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public final Object clone() {
        // clone delegates to c_5, the same call the c_5 override makes.
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public final a3.a_2 d(Class resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @Override
    public final a3.a_2 e(l_2 strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public final a3.a_2 f(Drawable drawable) {
        return (AppRequestOptions) super.f(drawable);
    }

    @Override
    public final a3.a_2 h() {
        // Sets t directly and returns this without calling super.
        this.t = true;
        return this;
    }

    @Override
    public final a3.a_2 i(int width, int height) {
        return (AppRequestOptions) super.i(width, height);
    }

    @Override
    public final a3.a_2 j(Drawable drawable) {
        return (AppRequestOptions) super.j(drawable);
    }

    @Override
    public final a3.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final a3.a_2 m(j2.f_2 value) {
        return (AppRequestOptions) super.m(value);
    }

    @Override
    public final a3.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final a3.a_2 q() {
        return (AppRequestOptions) super.q();
    }
}
