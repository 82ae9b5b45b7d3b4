// Stand-in for the Tencent QQ Open SDK (not served): its UI listener (IUiListener) as the app names it.
package qqsdk;

import app.qq.login.ShareResult;

/** As the app calls it: onSuccess carries the error, onError the finished payload. */
public interface ResultCallback {
    void onSuccess(ShareResult error);

    void onCancel();

    void onError(Object response);
}
