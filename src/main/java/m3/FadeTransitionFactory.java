package m3;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

public final class FadeTransitionFactory implements c3.c_2<Drawable> {
    public FadeInTransition fadeInTransition;

    // Images served from the memory cache appear without animation.
    @Override
    public final c3.b_2 a(j2.a_2 dataSource) {
        if (dataSource == j2.a_2.MEMORY_CACHE) {
            return c3.a_2.a;
        }
        if (this.fadeInTransition == null) {
            // Created once and reused: a 500 ms fade from fully transparent to opaque.
            this.fadeInTransition = new FadeInTransition(500L);
        }
        return this.fadeInTransition;
    }

    public static final class FadeInTransition implements c3.b_2 {
        public AlphaAnimation fadeAnimation;

        public FadeInTransition(long duration) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(duration);
            this.fadeAnimation = alphaAnimation;
        }

        @Override
        public final boolean a(Object obj, c3.b_2.a_2 viewAdapter) {
            Drawable drawable = (Drawable) obj;
            View view = ((b3.f_2) viewAdapter).a;
            ((TransformableDrawableViewTarget) viewAdapter).i(drawable);
            if (view != null) {
                // Clears any running animation so the fade restarts from zero alpha.
                view.clearAnimation();
                view.startAnimation(this.fadeAnimation);
            }
            // Returning true tells the target that the drawable is already displayed, so it skips
            // its own j call.
            return true;
        }
    }
}
