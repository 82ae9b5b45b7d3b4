/*
 * Loads template native ads into a container set by the builder and swaps the shown ad each time a
 * load completes. The builder creates the SDK ad object with a size and video options, then stores
 * the load count and the container. onLoad asks the SDK for ads. onADLoaded destroys the previous
 * ad view, makes the container visible, clears it and takes the first ad of the result. A
 * non-video ad is attached and rendered at once, while a video ad is attached only when the media
 * listener's onVideoCached fires; the isPreloadVideo flag tells the two callbacks which case
 * applies. Closing the ad empties and hides the container.
 */
package org.ixrotor.dike.kit.ads.impl;

import text.StringFormatter;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import app.ads.SizedAds;

import java.util.List;

public class GdtNativeAdsImpl extends SizedAds implements NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "NativeAds";

    /**
     * Created lazily by getMediaListener and then reused for every video ad this object loads.
     */
    private NativeExpressMediaListener mMediaListener;

    /**
     * The ad view that is currently shown or preloading; it is destroyed before each replacement
     * and in onDestroy. Volatile, so a write from one callback thread is visible to reads on
     * another.
     */
    private volatile NativeExpressADView mNativeExpressADView;
    private          ViewGroup           mAdsContainer;
    private          NativeExpressAD     mRealNativeAd;
    /**
     * Number of ads requested per load; only the first one returned is shown.
     */
    private          int                 loadAdCount;
    /**
     * True while the current ad is a video waiting for its cache, so onVideoCached knows it must
     * attach and render it.
     */
    private          boolean             isPreloadVideo;

    @Override
    public SizedAdsBuilder onCreateBuilder() {
        return new GdtNativeAdsBuilderImpl(this);
    }

    @Override
    public void onLoad() {
        // Does nothing if the builder has not created the SDK ad yet.
        if (mRealNativeAd != null) {
            mRealNativeAd.loadAD(loadAdCount);
        }
    }

    @Override
    public void onShowIn(ViewGroup container) {

    }

    @Override
    public void onDestroy() {
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
        // Read once into a local; with no container there is nowhere to show the ad, so the new
        // list is dropped without being stored.
        final ViewGroup container = mAdsContainer;
        if (container == null) {
            return;
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // Clears any earlier view so that only the new ad sits in the container.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Expects the SDK to deliver a non-empty list; any ads after the first are ignored.
        mNativeExpressADView = list.get(0);
        // Video ads get the media listener and start preloading, and attaching waits for
        // onVideoCached; other ads are added and rendered right away.
        if (mNativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            isPreloadVideo = true;
            mNativeExpressADView.setMediaListener(getMediaListener());
            mNativeExpressADView.preloadVideo();
        }
        else {
            isPreloadVideo = false;
        }
        if (!isPreloadVideo) {
            container.addView(mNativeExpressADView);
            mNativeExpressADView.render();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Acts only if the container still holds a view. GONE makes it take no layout space, and
        // the next onADLoaded makes it visible again.
        final ViewGroup container = mAdsContainer;
        if (container == null || container.getChildCount() <= 0) {
            return;
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Formats a player's state, duration and position as brace-wrapped text in the form
     * {state:S,duration:D,position:P}; returns null for a null player.
     */
    private static String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (null != videoPlayer) {
            return StringFormatter.builderOf("{state:")
                          .append(videoPlayer.getVideoState()).append(",")
                          .append("duration:")
                          .append(videoPlayer.getDuration()).append(",")
                          .append("position:").append(videoPlayer.getCurrentPosition())
                          .append("}")
                          .toString();
        }
        return null;
    }

    private NativeExpressMediaListener getMediaListener() {
        if (mMediaListener == null) {
            mMediaListener = new NativeExpressMediaListenerImpl();
        }
        return mMediaListener;
    }

    public class NativeExpressMediaListenerImpl implements NativeExpressMediaListener {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        /**
         * Fires when a preloaded video is ready. The video ad is attached and rendered only here,
         * and only if the flag still marks a pending video and both the view and the container
         * exist.
         */
        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            if (isPreloadVideo && mNativeExpressADView != null && mAdsContainer != null) {
                if (mAdsContainer.getChildCount() > 0) {
                    mAdsContainer.removeAllViews();
                }
                mAdsContainer.addView(mNativeExpressADView);
                mNativeExpressADView.render();
            }
        }
    }

    public static class GdtNativeAdsBuilderImpl extends SizedAdsBuilder<GdtNativeAdsImpl> {

        public GdtNativeAdsBuilderImpl(GdtNativeAdsImpl ads) {
            super(ads);
        }

        /**
         * Creates the SDK object with the ad as its listener, so load results reach onADLoaded.
         * Width and height go through convertDimen, which turns the size codes into layout
         * constants and passes other values through unchanged.
         */
        @Override
        public GdtNativeAdsImpl onBuildAds() {
            GdtNativeAdsImpl ads = getAds();
            ads.mRealNativeAd = new NativeExpressAD(context, new ADSize(convertDimen(adWidth),
                                                                        convertDimen(adHeight)),
                                                    posId, ads);
            ads.mRealNativeAd.setVideoOption(getVideoOption());
            ads.loadAdCount = loadAdCount;
            ads.mAdsContainer = adsContainer;
            return ads;
        }

        // Maps the size codes 2 (wrap content) and 1 (match parent) to layout values
        private int convertDimen(int dim) {
            if (AD_HEIGHT_AUTO == dim) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else if (AD_WIDTH_FULL == dim) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return dim;
        }

        /**
         * A new options object is built on each call. Unlike the unified ad's options, autoplay is
         * allowed here, on Wi-Fi.
         */
        public static VideoOption getVideoOption() {
            VideoOption.Builder builder = new VideoOption.Builder();
            //自动播放策略
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
            //自动播放时是否静音
            builder.setAutoPlayMuted(true);
            //详情页点击视频是否静音
            builder.setDetailPageMuted(false);
            return builder.build();
        }

    }
}
