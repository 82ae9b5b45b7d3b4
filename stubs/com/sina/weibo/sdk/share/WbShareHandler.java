// Stand-in for the Weibo SDK 4.x (not served): the share handler. Without the Weibo app nothing is shared: the result, handed back to the
// activity as a new intent as the SDK does, is a failure ("Weibo is not installed").
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public final class WbShareHandler {
    public static final String ERR_CODE = "_weibo_resp_errcode";
    public static final String ERR_STR = "_weibo_resp_errstr";
    public final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.isWbInstall(activity);
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.w("WbShareHandler", "Weibo is not installed");
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(ERR_CODE, 2);
        result.putExtra(ERR_STR, "Weibo is not installed");
        activity.startActivity(result);
    }

    /** 0 success, 1 cancelled, 2 failed. */
    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(ERR_CODE)) {
            return false;
        }
        int code = extras.getInt(ERR_CODE);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
        return true;
    }
}
