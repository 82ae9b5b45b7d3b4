// Stand-in for the Weibo SDK 4.x (not served): the app key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
