// Stand-in for the Tencent QQ Open SDK (not served): the step after image compression. Without the QQ app it reports the app as missing.
package qqshare;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import app.qq.login.ShareResult;
import qqsdk.ResultCallback;

public final class ImageCallback {
    public final QzoneShare share;
    public final ResultCallback callback;
    public final Bundle params;
    public final Activity activity;

    public ImageCallback(QzoneShare share, ResultCallback callback, Bundle params, Activity activity) {
        this.share = share;
        this.callback = callback;
        this.params = params;
        this.activity = activity;
    }

    public void onImagesReady(int code, ArrayList<String> images) {
        if (images != null) {
            params.putStringArrayList("imageUrl", images);
        }
        qqlog.SdkLog.warn("openSDK_LOG.QzoneShare", "QQ is not installed");
        callback.onError(new ShareResult(-6, "QQ is not installed", "QQ is not installed", 1));
    }
}
