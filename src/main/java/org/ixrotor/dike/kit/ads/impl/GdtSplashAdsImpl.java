/*
 * Adapts the SDK's SplashAD to the SplashAds contract. The nested builder creates the SDK ad and
 * picks a host: a ContainerAdHost when a container was given, otherwise a DialogAdHost with a
 * placeholder background. It also copies the builder's flags and makes this object the host's
 * timer listener. Every method null-checks mAdsStage and mRealSplashAD, so calls made before
 * onBuildAds do nothing.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.view.ViewGroup;

import app.util.LibUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.ads.AdContent;
import app.ads.AdsHost;
import app.ads.ContainerAdHost;
import app.ads.DialogAdHost;
import app.ads.SplashAds;
import app.ads.StageTimer;

public class GdtSplashAdsImpl extends SplashAds implements SplashADListener {
  private static final String TAG = "GdtSplashAdsImpl";

  private AdsHost mAdsStage;
  private AdContent mAdsBackground;
  private SplashAD mRealSplashAD;
  private SplashAds.SplashAdsObserver adsObserver;

  private boolean isDismissAuto;
  private boolean isOnlyShowPlaceHolder;

  @Override public void onLoad() {
    // In placeholder-only mode the SDK fetch is skipped and the host shows just the background.
    if (mRealSplashAD != null && !isOnlyShowPlaceHolder) {
      mRealSplashAD.fetchAdOnly();
    }

    if (mAdsStage != null) {
      mAdsStage.show(mAdsBackground, isOnlyShowPlaceHolder ? 0
          : 2000);
    }
  }

  @Override public void onShowIn(ViewGroup root) {
    if (mRealSplashAD != null) {
      mRealSplashAD.showAd(root);
    }
  }

  @Override public void onADClicked() {
  }

  @Override public void onADDismissed() {
    // Auto-dismissal happens only under isDismissAuto; otherwise the host stays up until onDestroy
    // or a delayed dismiss.
    if (mAdsStage != null && isDismissAuto) {
      mAdsStage.dismiss();
    }

    if (adsObserver != null) {
      LibUtils.printDebug("onADDismissed");
    }
  }

  @Override public void onADExposure() {
  }

  @Override public void onADLoaded(long expireTimestamp) {
    // The expiry timestamp is ignored; the loaded ad is handed to the host, and onShowIn renders
    // it into the root that is passed in.
    if (mAdsStage != null) {
      mAdsStage.showAds(this);
    }
  }

  @Override public void onADPresent() {
    if (adsObserver != null) {
      LibUtils.printDebug("onADPresent");
    }
  }

  @Override public void onADTick(long tick) {
  }

  @Override public void onNoAD(AdError adError) {
    // A failed load closes the host under the same isDismissAuto rule as onADDismissed.
    if (mAdsStage != null && isDismissAuto) {
      mAdsStage.dismiss();
    }

    if (adsObserver != null) {
      adError.getErrorMsg();
      adError.getErrorCode();
      LibUtils.printDebug("onNoAD");
    }
  }

  @Override public void onDestroy() {
    if (mAdsStage != null) {
      mAdsStage.dismiss();
    }
  }

  /**
   * The cast holds because the builder only ever creates stages that are StageTimer.
   */
  @Override public void onDestroyWithDelay(long delayMillis) {
    if (mAdsStage != null) {
      ((StageTimer) mAdsStage).dismissDelayed(delayMillis);
    }
  }

  @Override public void onStageTimeout() {
    if (adsObserver != null) {
      LibUtils.printDebug("onNoAD");
    }
  }

  /**
   * Unlike onLoad, this fetches even in placeholder-only mode, and schedules the host to close
   * after 2000 ms.
   */
  @Override public void onFetchAdsManual() {
    if (mRealSplashAD != null) {
      mRealSplashAD.fetchAdOnly();
    }

    if (mAdsStage != null) {
      ((StageTimer) mAdsStage).dismissDelayed(2000L);
    }
  }

  @Override public SplashAdsBuilder onCreateBuilder() {
    return new SplashAdsBuilderIml(this);
  }

  public static class SplashAdsBuilderIml
      extends SplashAds.SplashAdsBuilder<GdtSplashAdsImpl> {

    /**
     * The getAds result is filled in place: the SDK ad gets this object as its listener and uses
     * the builder's fetchTimeout.
     */
    @Override public GdtSplashAdsImpl onBuildAds() {
      GdtSplashAdsImpl adsImpl = getAds();
      adsImpl.mRealSplashAD = new SplashAD(mAttachActivity, posId, adsImpl,
          fetchTimeout);
      if (showContainer != null) {
        adsImpl.mAdsStage = new ContainerAdHost(showContainer);
      } else {
        adsImpl.mAdsStage = new DialogAdHost(mAttachActivity,
            isDismissAuto);
        // A background is only built for the dialog host, so the container path leaves
        // mAdsBackground null when onLoad shows it.
        adsImpl.mAdsBackground = new AdContent(mAttachActivity
            .getApplication()) {
          @Override public int getContentLayoutId() {
            return splashPlaceHolderLayoutId;
          }
        };
      }
      ((StageTimer) adsImpl.mAdsStage).listener = adsImpl;

      // These flags are set after the host is built, so the DialogAdHost takes isDismissAuto from
      // the builder directly, not from this field.
      adsImpl.adsObserver = adsObserver;
      adsImpl.isDismissAuto = isDismissAuto;
      adsImpl.isOnlyShowPlaceHolder = isOnlyShowPlaceHolder;
      adsImpl.context = context;

      return adsImpl;
    }

    public SplashAdsBuilderIml(GdtSplashAdsImpl ads) {
      super(ads);
    }
  }
}
