/*
 * Shows a self-refreshing banner ad inside a container the caller passes in. The nested builder
 * copies the position id, refresh interval and weak activity reference into the ad object.
 * onLoadAndShowIn then creates a new banner view from those fields, sizes it to the screen width,
 * adds it and starts loading. Any banner already held is first removed from the given container
 * and destroyed, so each instance keeps one live banner, and onDestroy releases it.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import app.ads.RefreshableAds;

import java.lang.ref.WeakReference;

import app.util.DisplayInfo;

public class GdtBannerAdsImpl extends RefreshableAds implements UnifiedBannerADListener {

    private       String                  posId;
    private       int                     refreshInterval;
    private       WeakReference<Activity> contextRef;
    private       UnifiedBannerView       mRealBannerAds;

    @Override
    public RefreshableAdsBuilder onCreateBuilder() {
        return new GdtBannerAdsBuilderImpl(this);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onLoadAndShowIn(ViewGroup container) {
        // Without this, a repeated call would leave the earlier banner view attached and not
        // destroyed.
        if (mRealBannerAds != null) {
            container.removeView(mRealBannerAds);
            mRealBannerAds.destroy();
        }
        // The listener is this object, so SDK events arrive at the callback methods below.
        mRealBannerAds = new UnifiedBannerView(contextRef.get(), posId, this);
        mRealBannerAds.setRefresh(refreshInterval);
        container.addView(mRealBannerAds, getUnifiedBannerLayoutParams());
        mRealBannerAds.loadAD();
    }

    @Override
    public void onShowIn(ViewGroup container) {

    }

    @Override
    public void onDestroy() {
        if (mRealBannerAds != null) {
            mRealBannerAds.destroy();
        }
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    /**
     * Gives the banner the full screen width and a height of width / 6.4, e.g. 1080 px wide gives
     * Math.round(168.75) = 169 px. If the weak reference has been cleared, it falls back to
     * match-parent width and wrap-content height.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Activity activity = contextRef.get();
        if (activity != null) {
            DisplayInfo displayInfo = DisplayInfo.getInstance(activity.getApplication());
            int        screenWidth  = displayInfo.screenWidth;
            return new FrameLayout.LayoutParams(screenWidth, Math.round(screenWidth / 6.4f));
        }
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public static class GdtBannerAdsBuilderImpl extends RefreshableAdsBuilder<GdtBannerAdsImpl> {

        public GdtBannerAdsBuilderImpl(GdtBannerAdsImpl ads) {
            super(ads);
        }

        /**
         * Copies the builder's values into the ad object the builder was created with;
         * onLoadAndShowIn reads these fields, so it depends on this having run first.
         */
        @Override
        public GdtBannerAdsImpl onBuildAds() {
            GdtBannerAdsImpl ads = getAds();
            ads.posId = posId;
            ads.refreshInterval = refreshInterval;
            ads.contextRef = activityRef;
            return ads;
        }
    }

}
