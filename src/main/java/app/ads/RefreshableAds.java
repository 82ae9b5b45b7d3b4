/*
 * Base for ads that refresh over time, configured through a builder with an interval and a bound
 * activity.
 */
package app.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class RefreshableAds extends BaseAds<RefreshableAds.RefreshableAdsBuilder> {

    public static abstract class RefreshableAdsBuilder<T extends RefreshableAds>
            extends BaseAds.BaseAdsBuilder<T> {

        public int refreshInterval;
        /**
         * Held weakly so the builder does not keep the activity alive. get returns null once the
         * activity has been collected, and the field stays null if activity was never called.
         */
        public WeakReference<Activity> activityRef;

        public RefreshableAdsBuilder(T ads) {
            super(ads);
        }

        public RefreshableAdsBuilder refreshInterval(int refreshIntervalInSecond) {
            this.refreshInterval = refreshIntervalInSecond;
            return this;
        }

        public RefreshableAdsBuilder activity(Activity bindActivity) {
            activityRef = new WeakReference<>(bindActivity);
            return this;
        }
    }

}
