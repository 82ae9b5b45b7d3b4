/*
 * Shares through Android's system chooser. It builds an ACTION_SEND intent from ShareParams
 * according to shareType, adds the extras bundle, and launches the chooser from the given
 * activity. It reports success right after launching, without waiting for the user's choice.
 * Unsupported inputs report an error through the same listener, finish and cache-removal steps
 * that SharePlatform's error path uses, and then return before any chooser opens.
 */
package app.qq.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;


public final class SystemShare extends SharePlatform {
    /**
     * No setup is needed before share.
     */
    @Override
    public final void prepare(Activity activity) {
    }

    @Override
    public final void share(Activity activity, ShareParams shareParams) {
        Intent intent = new Intent("android.intent.action.SEND");
        // Type 1 is plain text with title and text extras.
        if (1 == shareParams.shareType) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", shareParams.text);
            intent.putExtra("android.intent.extra.TITLE", shareParams.title);
        } else if (2 == shareParams.shareType || 3 == shareParams.shareType) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TITLE", shareParams.title);
            intent.putExtra("android.intent.extra.TEXT", shareParams.text);
            if (1 != shareParams.imageType) {
                new StringBuilder("share type [").append(shareParams.shareType).append("] not support");
                // Reports the error inline and returns before anything is launched.
                ShareListener shareListener = this.listener;
                if (shareListener != null) {
                    shareListener.onError();
                }
                Activity shareActivity = this.activity;
                if (shareActivity != null) {
                    shareActivity.finish();
                    this.activity = null;
                }
                ShareManager.getInstance(this.context).removePlatform(this.platformId);
                return;
            }
            File file = new File(shareParams.imagePath);
            if (file.exists() && file.isFile()) {
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
        } else if (5 == shareParams.shareType) {
            ComponentName componentName = shareParams.extras.getParcelable("ComponentName");
            intent.setType(shareParams.mimeType);
            intent.setComponent(componentName);
            intent.putExtra("android.intent.extra.TITLE", shareParams.title);
            intent.putExtra("android.intent.extra.TEXT", shareParams.text);
            // Parcelable content, which includes Uri, is attached as it is. A File is converted
            // with Uri.fromFile only below Android N; on N and later it throws.
            if (Parcelable.class.isInstance(shareParams.content)) {
                intent.putExtra("android.intent.extra.STREAM", (Parcelable) shareParams.content);
            } else if (Uri.class.isInstance(shareParams.content)) {
                intent.putExtra("android.intent.extra.STREAM", (Uri) shareParams.content);
            } else if (File.class.isInstance(shareParams.content)) {
                File file = (File) shareParams.content;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    throw new IllegalArgumentException("7.0以上设备分享File请使用fileprovider");
                }
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            } else {
                new StringBuilder("share file type [").append(shareParams.content).append("] not support");
                ShareListener shareListener = this.listener;
                if (shareListener != null) {
                    shareListener.onError();
                }
                Activity shareActivity = this.activity;
                if (shareActivity != null) {
                    shareActivity.finish();
                    this.activity = null;
                }
                ShareManager.getInstance(this.context).removePlatform(this.platformId);
                return;
            }
        } else {
            // Any other shareType, including 0 and 4, fails this way.
            new StringBuilder("share type [").append(shareParams.shareType).append("] not support");
            ShareListener shareListener = this.listener;
            if (shareListener != null) {
                shareListener.onError();
            }
            Activity shareActivity = this.activity;
            if (shareActivity != null) {
                shareActivity.finish();
                this.activity = null;
            }
            ShareManager.getInstance(this.context).removePlatform(this.platformId);
            return;
        }
        // Extras are copied into the intent last, so any key in them replaces the same key set
        // above. For type 5 this also copies the ComponentName entry.
        Bundle bundle = shareParams.extras;
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The chooser title reads "Share to".
        activity.startActivity(Intent.createChooser(intent, "分享到"));
        // Success is reported as soon as the chooser starts, before the user picks a target or
        // cancels.
        handleSuccess(1, "分享成功", null);
    }

    public SystemShare(Context context, String platformId) {
        super(context, platformId);
    }
}
