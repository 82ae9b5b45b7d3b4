package app.qq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the listener and activity for a single share operation.
 */
public abstract class SharePlatform {
    public Activity activity;
    public Context context;
    public ShareListener listener;
    public String platformId;

    /**
     * Every terminal handler follows the same steps: notify the listener, finish and drop the
     * activity, then remove this platform from ShareManager. The next getPlatform therefore builds
     * a fresh instance.
     */
    public final void handleSuccess(int i, String str, ShareUserInfo shareUserInfo) {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onSuccess();
        }
        Activity activity2 = this.activity;
        if (activity2 != null) {
            activity2.finish();
            this.activity = null;
        }
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    public SharePlatform() {
    }

    public SharePlatform(Context context2, String str) {
        this.context = context2;
        this.platformId = str;
    }

    public abstract void prepare(Activity activity2);

    public void onActivityResult(Activity activity2, int i, int i2, Intent intent) {
    }

    /**
     * Unlike the other terminal handlers, this one can be overridden.
     */
    public void onCancel() {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onCancel();
        }
        Activity activity2 = this.activity;
        if (activity2 != null) {
            activity2.finish();
            this.activity = null;
        }
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    public final void handleError(ShareResult shareResult) {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onError();
        }
        Activity activity2 = this.activity;
        if (activity2 != null) {
            activity2.finish();
            this.activity = null;
        }
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    public abstract void share(Activity activity2, ShareParams shareParams);
}
