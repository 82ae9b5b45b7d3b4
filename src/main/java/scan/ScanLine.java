package scan;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scan line of a recognition box: lineRect sweeps from startTop down by travelDistance, over
 * and over, and the view is redrawn on each step.
 */
public final class ScanLine implements ValueAnimator.AnimatorUpdateListener {
    public View view;
    public final Rect lineRect = new Rect();
    public final Paint paint = new Paint();
    public int travelDistance;
    public int startTop;
    public final ValueAnimator animator;

    public ScanLine() {
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int height = lineRect.height();
        lineRect.top = startTop + (int) (travelDistance * (float) animation.getAnimatedValue());
        lineRect.bottom = lineRect.top + height;
        view.invalidate();
    }
}
