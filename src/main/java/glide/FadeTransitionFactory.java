/*
 * Builds the transition Glide runs when a drawable is ready. Results from the memory cache appear
 * at once, and all others fade in over 500 ms. The fade uses a FadeInTransition that this factory
 * creates lazily and then reuses for every later build. That transition hands the drawable to a
 * TransformableDrawableViewTarget, so any ViewAdapter it receives must be one.
 */
package glide;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public final class FadeTransitionFactory implements TransitionFactory<Drawable> {
    public FadeInTransition fadeInTransition;

    // Images served from the memory cache appear without animation.
    @Override
    public final Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get();
        }
        if (this.fadeInTransition == null) {
            // 500L is the fade duration in milliseconds, as AlphaAnimation.setDuration expects.
            this.fadeInTransition = new FadeInTransition(500L);
        }
        return this.fadeInTransition;
    }

    public static final class FadeInTransition implements Transition<Drawable> {
        /**
         * One AlphaAnimation from fully transparent to opaque is shared by every call to
         * transition.
         */
        public AlphaAnimation fadeAnimation;

        public FadeInTransition(long duration) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(duration);
            this.fadeAnimation = alphaAnimation;
        }

        @Override
        public final boolean transition(Drawable drawable, Transition.ViewAdapter viewAdapter) {
            // The cast below throws ClassCastException for any other adapter type. The drawable is
            // set before the fade starts, so the animation runs on the new image.
            View view = viewAdapter.getView();
            ((TransformableDrawableViewTarget) viewAdapter).setDrawable(drawable);
            if (view != null) {
                view.clearAnimation();
                view.startAnimation(this.fadeAnimation);
            }
            // Returning true tells the target that the drawable is already displayed, so it skips
            // its own setResource call.
            return true;
        }
    }
}
