/*
 * Adapts the ad SDK's one-time startup to the app's AdsInitializer interface by passing the
 * context and app id straight to GDTAdSdk.init, and destroy has nothing to release.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

import app.ads.AdsInitializer;

public class GdtAdsLifeManagerImpl implements AdsInitializer {

    @Override
    public void init(Context context, String appId) {
        GDTAdSdk.init(context, appId);
    }

    public void destroy() {

    }
}
