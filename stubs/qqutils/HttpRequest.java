// Stand-in for the Tencent QQ Open SDK (not served): the QQ open API requests. No QQ service is reachable: the call ends in an error.
package qqutils;

import android.content.Context;
import android.os.Bundle;

import app.qq.login.ShareResult;
import qqauth.AuthToken;
import qqapi.BaseApi;

public final class HttpRequest {
    public static void requestAsync(AuthToken token, Context context, String path, Bundle params, String method,
                                    BaseApi.ApiListener listener) {
        listener.callback.onError(new ShareResult(-2, "QQ open API not available", path, 1));
    }
}
