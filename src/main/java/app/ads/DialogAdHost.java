/*
 * Shows ad content and loaded ads in a full-screen splash dialog over a white frame, and times the
 * stage so a listener learns when no ad appeared in time. show puts the content into the dialog
 * and starts the timer. showAds then places the loader's ad in the same frame. When the timer
 * fires first, the listener is told and, if requested, the dialog is dismissed.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public final class DialogAdHost extends StageTimer {

    public FrameLayout container;
    public SplashDialog dialog;
    public boolean dismissOnTimeout;

    public DialogAdHost(Activity context, boolean dismissOnTimeout) {
        dialog = new SplashDialog(context);
        // The frame is built with the application context, not with the activity.
        container = new FrameLayout(context.getApplication());
        container.setBackgroundColor(Color.WHITE);
        this.dismissOnTimeout = dismissOnTimeout;
    }

    @Override
    public void showAds(AdsLoader adsLoader) {
        // shown is set even when the dialog is not showing, so a later timeout stays silent
        // although nothing is placed in the frame.
        if (null != adsLoader) {
            shown = true;
        }
        if (null != adsLoader && dialog.isShowing()) {
            adsLoader.showIn(container);
        }
    }

    @Override
    public void show(AdContent adContent,int timeout) {
        // A null content or a null view returns before the dialog is shown or any timer is
        // started.
        if (null == adContent) {
            return;
        }
        View view = adContent.getContent();
        if (null == view) {
            return;
        }
        // Each call adds one more view to the same container; a content shown again is moved
        // out first, as its view is cached and may already sit there.
        container.removeView(view);
        container.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(container, layoutParams);
        dialog.show();

        // A timeout of zero or less shows the dialog without scheduling any timer from this call.
        if (timeout > 0) {
            scheduleTimeout(timeout);
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            // Dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, for example after its activity is gone; the exception is swallowed.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    @Override
    public void notifyTimeout() {
        if (!shown && null != listener) {
            listener.onStageTimeout();
        }
        // Dismisses on timeout only when it was requested and no ad has been marked shown.
        if (dismissOnTimeout && !shown) {
            dismiss();
        }
    }
}
