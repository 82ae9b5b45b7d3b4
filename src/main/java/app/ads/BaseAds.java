/*
 * Supplies empty defaults for every loader hook and an onInit that returns true, so subclasses
 * override only what they use. Its builder collects an app id, a position id and a context. build
 * asks the subclass for the ad and then copies the app id and context onto it.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAds<T> extends AdsLoader<T> {

    public String appId;
    public Context context;

    @Override
    public boolean onInit() {
        return true;
    }

    @Override
    public void onLoadAndShowIn(ViewGroup container) {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onFetchAdsManual() {

    }

    @Override
    public void onShowIn(ViewGroup container) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDestroyWithDelay(long delay) {
    }

    public static abstract class BaseAdsBuilder<T extends BaseAds> extends AdsBuilder<T> {
        public String appId;
        public String posId;
        public Context context;

        public BaseAdsBuilder(T ads) {
            super(ads);
        }

        public BaseAdsBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public BaseAdsBuilder posId(String posId) {
            this.posId = posId;
            return this;
        }

        public BaseAdsBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public abstract T onBuildAds();

        @Override
        public final T build() {
            // When onBuildAds returns null, build returns null without copying anything. posId is
            // kept on the builder and is never copied onto the ad.
            T ads = onBuildAds();
            if (null != ads) {
                ads.appId = appId;
                ads.context = context;
            }
            return ads;
        }
    }
}
