// Stand-in for the Tencent QQ Open SDK (not served): QQ auth. Without the QQ app there is no login: it reports cancelled.
package qqauth;

import android.app.Activity;

import qqsdk.ResultCallback;

public final class AuthClient {
    public final AuthToken token = new AuthToken();
    public final AuthAgent authAgent = new AuthAgent();

    public static final class AuthAgent {
        public void login(Activity activity, ResultCallback callback) {
            qqlog.SdkLog.warn("openSDK_LOG.QQAuth", "QQ is not installed: login cancelled");
            callback.onCancel();
        }
    }
}
