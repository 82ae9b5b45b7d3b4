// Stand-in for the Tencent QQ Open SDK (not served): the base of the QQ open API calls.
package qqapi;

import android.os.Bundle;

import qqsdk.ResultCallback;
import qqauth.AuthToken;

/**
 * Holds the QQ token; buildParams puts JSON format, app id, access token and open id in a bundle.
 */
public class BaseApi {
    public static boolean oemLogin;
    public static String registerChannel;
    public static String installChannel;
    public static String businessId;
    public final AuthToken token;

    public BaseApi(AuthToken token) {
        this.token = token;
    }

    public Bundle buildParams() {
        Bundle bundle = new Bundle();
        bundle.putString("format", "json");
        bundle.putString("oauth_consumer_key", token.appId);
        bundle.putString("access_token", token.accessToken);
        bundle.putString("openid", token.openId);
        return bundle;
    }

    public class ApiListener {
        public final ResultCallback callback;

        public ApiListener(ResultCallback callback) {
            this.callback = callback;
        }
    }
}
