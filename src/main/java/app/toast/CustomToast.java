/*
 * Shows a caller-supplied view as a toast by adding it straight to the window manager and removing
 * it on a timer. The constructor sets window parameters for a bottom-centred, non-interactive
 * overlay, and setGravity can replace the placement. show() first cancels and runs any pending
 * hide, then adds the view and schedules the hide again on the main looper.
 */
package app.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast drawn in its own window, for MIUI below 8, where system toasts are suppressed. The view
 * is added on show and removed after 2 s (short) or 3.5 s (long).
 */
public final class CustomToast implements ToastHandle {

    public View view;
    private int duration;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Removes only while the view is attached, so running it before any show, or twice, does
     * nothing.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
        }
    };

    public CustomToast(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // The window never takes focus or touches, so input still reaches the app beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public ToastHandle setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
        return this;
    }

    @Override
    public void show() {
        if (view == null) {
            return;
        }
        // A view that is still attached is removed before being added again, because addView
        // rejects a view that already has a parent.
        handler.removeCallbacks(hide);
        hide.run();
        windowManager.addView(view, params);
        // Any other duration, including the default 0, gives 2000 ms.
        handler.postDelayed(hide, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }
}
