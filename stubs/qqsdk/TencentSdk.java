// Stand-in for the Tencent QQ Open SDK (not served): the Tencent entry point as the app names it.
package qqsdk;

import android.content.Context;

import qqauth.AuthClient;

public final class TencentSdk {
    public static TencentSdk instance;
    public final AuthClient auth = new AuthClient();

    public TencentSdk(Context context) {
    }

    /** The stand-in needs no manifest setup. */
    public static boolean isConfigured(Context context) {
        return true;
    }

    public boolean isSessionValid() {
        return auth.token.accessToken != null && System.currentTimeMillis() < auth.token.expiresAt;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        auth.token.accessToken = token;
        auth.token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        auth.token.openId = openId;
    }
}
