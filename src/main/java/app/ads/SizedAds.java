/*
 * Base for ads with a width, a height and a count of ads to load, all set through a chained
 * builder.
 */
package app.ads;

import android.content.Context;

public abstract class SizedAds extends BaseAds<SizedAds.SizedAdsBuilder> {

    public static final int AD_WIDTH_FULL = 1;
    public static final int AD_HEIGHT_AUTO = 2;

    public static abstract class SizedAdsBuilder<T extends SizedAds>
            extends BaseAds.BaseAdsBuilder<T> {

        public int adWidth;
        public int adHeight;
        public int loadAdCount;
        public Context context;

        public SizedAdsBuilder(T ads) {
            super(ads);
        }

        public SizedAdsBuilder adWidth(int width) {
            this.adWidth = width;
            return this;
        }

        public SizedAdsBuilder adHeight(int height) {
            this.adHeight = height;
            return this;
        }

        public SizedAdsBuilder loadAdCount(int count) {
            loadAdCount = count;
            return this;
        }

        @Override
        public SizedAdsBuilder context(Context context) {
            super.context(context);
            this.context = context;
            return this;
        }
    }
}
