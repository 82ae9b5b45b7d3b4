/*
 * Base for splash-screen ads. Its builder carries the activity to attach to, the container to show
 * in, a placeholder layout, a fetch timeout and display options. Implementing the stage timeout
 * listener lets a splash ad act as a host's listener, so it is told when no ad was shown before
 * the host's timer fired. Concrete subclasses supply that callback.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class SplashAds extends BaseAds<SplashAds.SplashAdsBuilder>
        implements AdsHost.StageTimeoutListener {

    public abstract static class SplashAdsBuilder<T extends SplashAds> extends BaseAds.BaseAdsBuilder<T> {

        /**
         * Held as a strong reference, so the builder keeps the activity alive for as long as the
         * builder itself is held.
         */
        public Activity mAttachActivity;

        public ViewGroup showContainer;

        public int splashPlaceHolderLayoutId;

        public int fetchTimeout;

        public boolean isOnlyShowPlaceHolder;

        public boolean isDismissAuto;

        public SplashAdsObserver adsObserver;

        public SplashAdsBuilder(T ads) {
            super(ads);
        }

        public SplashAdsBuilder attach(Activity attachActivity) {
            this.mAttachActivity = attachActivity;
            return this;
        }

        public SplashAdsBuilder showInContainer(ViewGroup container) {
            this.showContainer = container;
            return this;
        }

        public SplashAdsBuilder splashPlaceHolderLayoutId(int placeholderLayoutId) {
            this.splashPlaceHolderLayoutId = placeholderLayoutId;
            return this;
        }

        /**
         * Only stored here; nothing in this class schedules a timer from this value.
         */
        public SplashAdsBuilder fetchTimeout(int timeoutInMilli) {
            this.fetchTimeout = timeoutInMilli;
            return this;
        }

        public SplashAdsBuilder isOnlyShowPlaceHolder(boolean isOnlyShowPlaceHolder) {
            this.isOnlyShowPlaceHolder = isOnlyShowPlaceHolder;
            return this;
        }

        public SplashAdsBuilder dismissAuto(boolean autoDismiss) {
            this.isDismissAuto = autoDismiss;
            return this;
        }

        public SplashAdsBuilder adsObserver(SplashAdsObserver observer) {
            this.adsObserver = observer;
            return this;
        }
    }

    /**
     * Declares no methods, so it only marks an observer type.
     */
    public interface SplashAdsObserver {
    }
}
