package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import app.ads.SplashAds;

/** 启动屏广告回调类 */
public final class SplashAdsListener implements SplashAds.SplashAdsObserver {
}
