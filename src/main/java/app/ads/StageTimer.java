/*
 * Base for ad hosts that report a stage timeout. Scheduling posts the host itself to a shared
 * main-thread handler. When the post runs, the listener is told unless an ad was marked shown in
 * the meantime.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StageTimer implements AdsHost, Runnable {

    /**
     * Static and bound to the main looper, so timeout and delayed dismiss callbacks run on the UI
     * thread whichever thread schedules them.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean shown = false;

    public StageTimeoutListener listener;

    /**
     * Each call posts this same runnable again, so two calls lead to two timeout checks.
     */
    public final void scheduleTimeout(long timeoutMillis) {
        mainHandler.postDelayed(this, timeoutMillis);
    }

    /**
     * Posts dismiss on the main looper after the delay.
     */
    public final void dismissDelayed(long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }

    public void notifyTimeout() {
        if (!shown && null != listener) {
            listener.onStageTimeout();
        }
    }

    @Override
    public final void run() {
        notifyTimeout();
    }

}
