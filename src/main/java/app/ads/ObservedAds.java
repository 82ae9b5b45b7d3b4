/*
 * Base for ads whose builder adds a load count and an observer that is told when ads load.
 */
package app.ads;

import android.content.Context;

public abstract class ObservedAds extends BaseAds<ObservedAds.ObservedAdsBuilder> {

    public abstract static class ObservedAdsBuilder<T extends ObservedAds>
            extends BaseAds.BaseAdsBuilder<T> {

        public int loadAdCount;
        public AdObserver observer;
        public Context context;

        public ObservedAdsBuilder(T ads) {
            super(ads);
        }

        public ObservedAdsBuilder loadAdCount(int count) {
            loadAdCount = count;
            return this;
        }

        /**
         * Takes an observer typed for Object and stores it in a raw-typed field. Like loadAdCount,
         * it stays on the builder, because build copies only app id and context.
         */
        public ObservedAdsBuilder observer(AdObserver<Object> observer) {
            this.observer = observer;
            return this;
        }

        @Override
        public ObservedAdsBuilder context(Context context) {
            super.context(context);
            this.context = context;
            return this;
        }
    }

    public interface AdObserver<AD> {
        void onAdLoaded();
    }
}
