// Stand-in for the Umeng remote-config SDK (not served): nothing is ever fetched, so no fetch or
// activate callback comes and every key has no value (callers fall back to their defaults).
package com.umeng.cconfig;

import android.content.Context;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

public class UMRemoteConfig {

    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
    }

    public void init(Context context) {
    }

    public void activeFetchConfig() {
    }

    public String getConfigValue(String key) {
        return null;
    }
}
