// Stand-in for the Tencent QQ Open SDK (not served): its UI listener (IUiListener) as the app names it.
package qqsdk;

import app.qq.login.ShareResult;

/** onError carries the failure, onComplete the finished payload. */
public interface ResultCallback {
    void onError(ShareResult error);

    void onCancel();

    void onComplete(Object response);
}
