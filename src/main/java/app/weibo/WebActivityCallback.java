/*
 * Ties a WeiboSdkWebActivity to the WebViewCallbacks.Callback interface and declares no methods of
 * its own.
 */
package app.weibo;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

import webview.WebViewCallbacks;

public final class WebActivityCallback implements WebViewCallbacks.Callback {

    public final WeiboSdkWebActivity activity;

    public WebActivityCallback(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }
}
