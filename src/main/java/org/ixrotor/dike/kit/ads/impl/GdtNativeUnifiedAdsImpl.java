/*
 * Loads self-rendered native ads, wraps each returned item in GdtNativeUnifiedAdsDataImpl, and
 * tells an observer when a batch is ready, so the caller can bind each item to its own container
 * and media view. The builder stores the load count and the observer and creates the SDK loader
 * with this object as listener, so the request sent by onLoad comes back through onADLoaded or
 * onNoAD. The list of wrapped items is the state the lifecycle methods share: pause and resume
 * walk it, and onDestroy destroys every item and drops the list.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import app.ads.ContainerProvider;
import app.ads.MediaViewProvider;
import app.ads.ObservedAds;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class GdtNativeUnifiedAdsImpl extends ObservedAds implements NativeADUnifiedListener {

    private int               loadAdCount;
    /**
     * Receives onAdLoaded once per non-empty batch; when it is null, loaded batches are discarded.
     */
    private ObservedAds.AdObserver observer;
    private NativeUnifiedAD   mRealNativeAd;
    /**
     * Null until the first non-empty load and again after onDestroy, which is why the lifecycle
     * methods check it.
     */
    private List<GdtNativeUnifiedAdsDataImpl> adsDataList;

    @Override
    public GdtNativeUnifiedADBuilder onCreateBuilder() {
        return new GdtNativeUnifiedADBuilder(this);
    }

    @Override
    public void onLoad() {
        // Needs the builder to have created mRealNativeAd; calling this before build throws
        // NullPointerException.
        mRealNativeAd.loadData(loadAdCount);
    }

    @Override
    public void onShowIn(ViewGroup container) {

    }

    @Override
    public void onPause() {
        // Pauses only the video items; image items are left alone.
        if (adsDataList != null) {
            for (GdtNativeUnifiedAdsDataImpl adaptedAds : adsDataList) {
                NativeUnifiedADData realAd = adaptedAds.mRealAdsData;
                if (realAd.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    realAd.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Calls resume on every item, then pauseVideo on the video items, so after a resume the
        // videos are paused until startVideo is called on their wrapper.
        if (adsDataList != null) {
            for (GdtNativeUnifiedAdsDataImpl adaptedAds : adsDataList) {
                NativeUnifiedADData realAd = adaptedAds.mRealAdsData;
                realAd.resume();
                if (realAd.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    realAd.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adsDataList != null) {
            for (GdtNativeUnifiedAdsDataImpl adaptedAds : adsDataList) {
                adaptedAds.mRealAdsData.destroy();
            }
            // Nulling the list after destroying keeps later pause and resume calls away from
            // destroyed items.
            adsDataList = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty result, or a missing observer, leaves the previous list in place and
        // notifies nobody.
        if (observer != null && list != null && list.size() > 0) {
            // The new list is filled completely before it is assigned, so adsDataList switches in
            // one step from the old list to the full new one.
            ArrayList<GdtNativeUnifiedAdsDataImpl> tmp = new ArrayList<>();
            for (NativeUnifiedADData data : list) {
                tmp.add(new GdtNativeUnifiedAdsDataImpl(data));
            }
            adsDataList = tmp;
            observer.onAdLoaded();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs the error; the observer is not told that no ad arrived.
        Logger.log("onNoAD", adError.toString());
    }

    /**
     * Wraps one SDK data item so that callers work with the app-side provider types. The two bind
     * methods cast the providers' views back to SDK types, so they only accept providers backed by
     * those widgets, such as GdtNativeAdContainerImpl and GdtMediaViewHolderImpl.
     */
    public static class GdtNativeUnifiedAdsDataImpl {

        public static final int VIDEO_STATE_INIT   = 1;
        public static final int VIDEO_STATE_PLAY   = 2;
        public static final int VIDEO_STATE_PAUSE  = 3;
        public static final int VIDEO_STATE_LOADED = 4;

        private final NativeUnifiedADData mRealAdsData;
        private       int                 mVideoState;

        public GdtNativeUnifiedAdsDataImpl(NativeUnifiedADData mRealAdsData) {
            this.mRealAdsData = mRealAdsData;
        }

        public int getVideoState() {
            return mVideoState;
        }

        public int getVideoDuration() {
            return mRealAdsData.getVideoDuration();
        }

        public String getImgUrl() {
            return mRealAdsData.getImgUrl();
        }

        public boolean isNativeVideo() {
            return mRealAdsData.getAdPatternType() == AdPatternType.NATIVE_VIDEO;
        }

        public void startVideo() {
            mRealAdsData.startVideo();
        }

        public void pauseVideo() {
            mRealAdsData.pauseVideo();
        }

        public void bindAdToView(Context context, ContainerProvider adContainerProvider,
                                 FrameLayout.LayoutParams params, List<View> clickableViews) {
            // Hands the SDK the container, layout params and clickable views; a provider that does
            // not return a NativeAdContainer makes the cast throw ClassCastException.
            mRealAdsData.bindAdToView(context,
                                      (NativeAdContainer) adContainerProvider.getRealContainer(),
                                      params, clickableViews);
        }

        public void bindMediaView(MediaViewProvider mediaViewHolder) {
            // Binds the video into the provider's view, which must be a MediaView. It uses the
            // outer class's options, where autoplay is set to never, and the media listener's
            // callbacks are all empty.
            mRealAdsData.bindMediaView((MediaView) mediaViewHolder.getMediaView(),
                                       GdtNativeUnifiedAdsImpl.getVideoOption(),
                                       new NativeADMediaListener() {
                                           @Override
                                           public void onVideoInit() {
                                           }

                                           @Override
                                           public void onVideoLoading() {
                                           }

                                           @Override
                                           public void onVideoReady() {
                                           }

                                           @Override
                                           public void onVideoLoaded(int i) {
                                           }

                                           @Override
                                           public void onVideoStart() {
                                           }

                                           @Override
                                           public void onVideoPause() {
                                           }

                                           @Override
                                           public void onVideoResume() {
                                           }

                                           @Override
                                           public void onVideoCompleted() {
                                           }

                                           @Override
                                           public void onVideoError(AdError adError) {
                                           }

                                           @Override
                                           public void onVideoStop() {
                                           }

                                           @Override
                                           public void onVideoClicked() {
                                           }
                                       });
        }
    }

    /**
     * Options for unified ad videos: autoplay never, the autoplay-muted flag on, and sound on in
     * the detail page. A new object is built on each call.
     */
    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        return builder.build();
    }

    public static class GdtNativeUnifiedADBuilder
            extends ObservedAdsBuilder<GdtNativeUnifiedAdsImpl> {

        public GdtNativeUnifiedADBuilder(GdtNativeUnifiedAdsImpl ads) {
            super(ads);
        }

        @Override
        public GdtNativeUnifiedAdsImpl onBuildAds() {
            // Fills the ad object with the builder's values and creates the SDK loader with the ad
            // as listener; the download-confirm policy is set to the SDK default.
            GdtNativeUnifiedAdsImpl ads = getAds();
            ads.loadAdCount = loadAdCount;
            ads.observer = observer;
            ads.mRealNativeAd = new NativeUnifiedAD(context, posId, ads);
            ads.mRealNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            return ads;
        }
    }
}
