/*
 * Dialog button handler that cancels the pending SslErrorHandler, so the WebView does not load the
 * page that raised the SSL error.
 */
package app.weibo;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;

    public SslCancelListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }

}
