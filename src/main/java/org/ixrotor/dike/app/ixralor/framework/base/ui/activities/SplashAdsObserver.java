package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import adskit.AdsBase;

/**
 * Implements AdsObserver with no overrides of its own.
 */
public final class SplashAdsObserver implements AdsBase.AdsObserver {}
