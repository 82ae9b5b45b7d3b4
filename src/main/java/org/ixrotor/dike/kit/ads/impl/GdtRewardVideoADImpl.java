/*
 * Loads a reward video and plays it as soon as it arrives, reporting loading, loaded, reward and
 * failure to an observer. onLoad clears the loaded flag and starts the SDK load. The SDK's
 * onADLoad sets the flag and calls showIn(null). onShowIn shows the ad only if it is loaded, not
 * yet shown and still valid, and otherwise reports no ad. Load errors also report no ad, and
 * onReward forwards the reward.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import app.ads.AudioAds;

import java.util.Map;

public class GdtRewardVideoADImpl extends AudioAds implements RewardVideoADListener {

    private RewardVideoAD   mRewardVideoAd;
    private AudioAds.AudioAdsObserver observer;
    /**
     * Set only by onADLoad and cleared at each onLoad, so onShowIn does not show anything while a
     * load is still in progress.
     */
    private boolean          isAdLoaded = false;

    @Override
    public GdtRewardVideoADBuilderImpl onCreateBuilder() {
        return new GdtRewardVideoADBuilderImpl(this);
    }

    @Override
    public void onLoad() {
        isAdLoaded = false;
        if (observer != null) {
            observer.onAdLoading();
        }
        mRewardVideoAd.loadAD();
    }

    @Override
    public void onShowIn(ViewGroup container) {
        // The container is not used, because showAD takes no view, which is why onADLoad can pass
        // null.
        if (isAdLoaded && mRewardVideoAd != null) {
            if (!mRewardVideoAd.hasShown() && mRewardVideoAd.isValid()) {
                mRewardVideoAd.showAD();
                return;
            }
        }
        // Every failed check ends here, and the observer receives onNoAd.
        onNoAds("看视频的人太多了，再试一下～");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onADLoad() {
        isAdLoaded = true;
        if (observer != null) {
            observer.onAdLoaded();
        }
        // Shows the ad right after it loads, so the caller does not need a separate show call.
        showIn(null);
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (observer != null) {
            observer.onRewarded();
        }
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onError(AdError adError) {
        onNoAds("看视频的人太多了，再试一下～");
    }

    private void onNoAds(String message) {
        if (observer != null) {
            observer.onNoAd();
        }
    }

    public static class GdtRewardVideoADBuilderImpl
            extends AudioAdsBuilder<GdtRewardVideoADImpl> {

        public GdtRewardVideoADBuilderImpl(GdtRewardVideoADImpl ads) {
            super(ads);
        }

        @Override
        public GdtRewardVideoADImpl onBuildAds() {
            GdtRewardVideoADImpl ads = getAds();
            // The last argument is the inverse of the builder's isMute, so a muted build passes
            // false.
            ads.mRewardVideoAd = new RewardVideoAD(context, posId, ads, !isMute);
            ads.observer = observer;
            return ads;
        }
    }

}
