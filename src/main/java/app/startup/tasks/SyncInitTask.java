/*
 * Performs one-time synchronous setup on the startup chain: Umeng remote config with this task as
 * its listener, the splash ad manager, and the Umeng log switch. It then always continues the
 * chain and returns true. The remote-config callbacks activate fetched values and empty
 * ConfigStore.cache.
 */
package app.startup.tasks;

import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import app.ads.AdsInitializer;

import java.util.HashMap;

import app.common.SplashAdLoader;

import event.MessageEvent;

import base.AppContext;

import config.ConfigStore;

import prefs.Prefs;

import app.util.LibUtils;

public final class SyncInitTask extends ObtainableTask implements OnConfigStatusChangedListener {

    public boolean logConfigured = false;
    public boolean remoteConfigInited = false;

    @Override
    public String getName() {
        return "framework_init_sync";
    }

    @Override
    public boolean execute(final MessageEvent event) {
        //同步初始化
        if (!remoteConfigInited && !Prefs.readFlag("is_first_launch")) {
            // This block is skipped while the is_first_launch flag is set; remoteConfigInited then
            // stays false, so a later call tries again.
            UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build());
            UMRemoteConfig.getInstance().setOnNewConfigfecthed(this);
            UMRemoteConfig.getInstance().init(AppContext.instance);

            SplashAdLoader loader = SplashAdLoader.getInstance();
            // The double check under the loader's lock creates at most one ad manager. If
            // createInstance returns null, nothing is initialized, and this block is not reached
            // again once remoteConfigInited is true.
            if (loader.adManager == null) {
                synchronized (loader) {
                    if (loader.adManager == null) {
                        loader.adManager = (AdsInitializer) loader.createInstance("org.ixrotor.dike.kit.ads.impl.GdtAdsLifeManagerImpl");
                        if (loader.adManager != null) {
                            loader.adManager.init(AppContext.instance, ConfigStore.getAdsAppId());
                        }
                    }
                }
            }

            remoteConfigInited = true;
        }

        if (!logConfigured) {
            UMConfigure.setLogEnabled(LibUtils.logEnabled);
            logConfigured = true;
        }

        continueChain(event);
        return true;
    }

    @Override
    public void onFetchComplete() {
        LibUtils.logErrorWithTag("umeng", " onFetchComplete ok");
        // Auto-update is disabled in execute, so fetched values are activated here by hand.
        UMRemoteConfig.getInstance().activeFetchConfig();
    }

    @Override
    public void onActiveComplete() {
        LibUtils.logErrorWithTag("umeng", " onActiveComplete ok");
        // Cached config values are cleared once the new config is active.
        HashMap<?, ?> cache = ConfigStore.cache;
        // Locking on the map only excludes code that also synchronizes on ConfigStore.cache.
        synchronized (cache) {
            cache.clear();
        }
    }

}
