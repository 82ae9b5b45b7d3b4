// Stand-in for the Tencent QQ Open SDK (not served): share to QQ. Without the QQ app it reports the app as missing.
package qqshare;

import android.app.Activity;
import android.os.Bundle;

import app.qq.login.ShareResult;
import qqsdk.ResultCallback;
import qqauth.AuthToken;

public final class QqShare {
    public final AuthToken token;

    public QqShare(AuthToken token) {
        this.token = token;
    }

    public void share(Activity activity, Bundle params, ResultCallback callback) {
        qqlog.SdkLog.warn("openSDK_LOG.QQShare", "QQ is not installed");
        callback.onError(new ShareResult(-6, "QQ is not installed", "QQ is not installed", 1));
    }
}
