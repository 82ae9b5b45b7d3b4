// Stand-in for the Tencent QQ Open SDK (not served): the dialog that offers to download QQ.
package qqdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import qqauth.AuthToken;

/**
 * Ignores the token and shows a dialog whose download button opens the URL, only logging when no
 * activity can open it.
 */
public final class DownloadDialog {
    public final Activity activity;
    public final String url;

    public DownloadDialog(Activity activity, String url, AuthToken token) {
        this.activity = activity;
        this.url = url;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("没有安装手机QQ")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("下载", (d, w) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (RuntimeException e) {
                        qqlog.SdkLog.errorWithCause("openSDK_LOG.TDialog", "no browser", e);
                    }
                })
                .show();
    }
}
