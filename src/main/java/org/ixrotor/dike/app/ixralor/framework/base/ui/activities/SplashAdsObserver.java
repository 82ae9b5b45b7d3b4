package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import app.ads.SplashAds;

/**
 * Implements SplashAdsObserver with no overrides of its own.
 */
public final class SplashAdsObserver implements SplashAds.SplashAdsObserver {}
