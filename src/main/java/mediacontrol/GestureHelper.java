package mediacontrol;

import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

/**
 * Feeds touches to a gesture detector and tells the listener when the finger leaves, so the
 * overlay a drag showed goes away.
 */
public final class GestureHelper {
    public final GestureDetectorCompat detector;
    public final GestureListener listener;

    public GestureHelper(Context context, GestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetectorCompat(context, listener);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = this.detector.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.listener.hideMiddleView();
        }
        return handled;
    }
}
