/*
 * Template for an ad loader in which each public action is final and forwards to an abstract hook.
 * The load, fetch and show actions first run an initialization that all loaders share through a
 * static flag. The builder is created once in the constructor and kept for the loader's life.
 */
package app.ads;

import android.view.ViewGroup;

public abstract class AdsLoader<T> {

    /**
     * Shared by every subclass: once any loader's onInit returns true through initSync, no loader
     * runs onInit through initSync again in this process.
     */
    public static volatile boolean hasInited = false;

    public final T mAdsBuilder;

    public AdsLoader() {
        // onCreateBuilder runs inside the superclass constructor, before any subclass field
        // initializers, so it must not rely on subclass fields.
        mAdsBuilder = onCreateBuilder();
    }

    public T getBuilder() {
        return mAdsBuilder;
    }

    public abstract T onCreateBuilder();

    /**
     * Double-checked locking on the class. The volatile read skips the lock once initialized, and
     * the second check inside the lock keeps two threads from both running onInit. A false result
     * leaves the flag unset, so the next action tries again.
     */
    private void initSync() {
        if (!hasInited) {
            synchronized (AdsLoader.class) {
                if (!hasInited) {
                    hasInited = onInit();
                }
            }
        }
    }

    public abstract boolean onInit();

    /**
     * Calls onInit directly and ignores the shared flag, so it can run again and its result is not
     * recorded.
     */
    public final boolean init() {
        return onInit();
    }

    public abstract void onLoadAndShowIn(ViewGroup container);

    public final void loadAndShowIn(ViewGroup container) {
        initSync();
        onLoadAndShowIn(container);
    }

    public abstract void onLoad();

    public final void load() {
        initSync();
        onLoad();
    }

    public abstract void onFetchAdsManual();

    public final void fetchAdsManual() {
        initSync();
        onFetchAdsManual();
    }

    public abstract void onShowIn(ViewGroup container);

    public final void showIn(ViewGroup container) {
        initSync();
        onShowIn(container);
    }

    public abstract void onResume();

    /**
     * Resume, pause and both destroy calls forward without initializing.
     */
    public final void resume() {
        onResume();
    }

    public abstract void onPause();

    public final void pause() {
        onPause();
    }

    public abstract void onDestroy();

    public final void destroy() {
        onDestroy();
    }

    public abstract void onDestroyWithDelay(long delay);

    public final void destroyWithDelay(long delay) {
        onDestroyWithDelay(delay);
    }
}
