/*
 * Base for audio ads whose builder adds a mute setting and an observer for reward and load events
 * to the base settings.
 */
package app.ads;

import android.content.Context;

public abstract class AudioAds extends BaseAds<AudioAds.AudioAdsBuilder> {

    public abstract static class AudioAdsBuilder<T extends AudioAds>
            extends BaseAds.BaseAdsBuilder<T> {

        public boolean isMute;
        public AudioAdsObserver observer;
        public Context context;

        public AudioAdsBuilder(T ads) {
            super(ads);
        }

        public AudioAdsBuilder observer(AudioAdsObserver observer) {
            this.observer = observer;
            return this;
        }

        public AudioAdsBuilder isMute(boolean isMute) {
            this.isMute = isMute;
            return this;
        }

        @Override
        public AudioAdsBuilder context(Context context) {
            super.context(context);
            this.context = context;
            return this;
        }
    }

    /**
     * Callbacks for an audio ad: rewarded, loading, loaded and no ad.
     */
    public interface AudioAdsObserver {

        void onRewarded();

        void onAdLoading();

        void onAdLoaded();

        void onNoAd();
    }
}
