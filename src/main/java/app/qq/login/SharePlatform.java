/*
 * Base for a share channel. Subclasses implement prepare and share. Each outcome method notifies
 * the current listener, finishes and clears the hosting activity if one is set, and removes this
 * platform from the ShareManager cache, so the next request builds a new instance.
 */
package app.qq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class SharePlatform {
    public Activity activity;
    public Context context;
    public ShareListener listener;
    public String platformId;

    /**
     * Parameters code, message and userInfo are not read here; only the listener, activity and
     * cache removal are involved.
     */
    public final void handleSuccess(int code, String message, ShareUserInfo userInfo) {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onSuccess();
        }
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
            this.activity = null;
        }
        // Must come last: after removal the manager no longer holds this instance, so a later
        // request gets a fresh platform.
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    public SharePlatform() {
    }

    public SharePlatform(Context context, String platformId) {
        this.context = context;
        this.platformId = platformId;
    }

    public abstract void prepare(Activity activity);

    /**
     * Does nothing by default. This and onCancel are the only concrete hooks subclasses may
     * override.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCancel() {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onCancel();
        }
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
            this.activity = null;
        }
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    /**
     * Parameter shareResult is not read here; the outcome is reported only as onError.
     */
    public final void handleError(ShareResult shareResult) {
        ShareListener shareListener = this.listener;
        if (shareListener != null) {
            shareListener.onError();
        }
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
            this.activity = null;
        }
        ShareManager.getInstance(this.context).removePlatform(this.platformId);
    }

    public abstract void share(Activity activity, ShareParams shareParams);
}
