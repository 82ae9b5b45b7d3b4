/*
 * Hooks the WebView's page events for WebActivity. It logs page starts, and after each page
 * finishes it runs a script passing the html element's inner markup to window.android.showSource.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.LibUtils;

public final class WebViewClientImpl extends WebViewClient {
    @Override
    public final void onPageFinished(WebView view, String url) {
        // 网页加载完毕
        view.loadUrl("javascript:window.android.showSource(''+document.getElementsByTagName('html')[0].innerHTML+'');");
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 网页开始加载
        LibUtils.logInfo("onPageStarted:" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 重写网页跳转
        LibUtils.logInfo("shouldOverrideUrlLoading:" + url);
        // Returning true tells the WebView the app handled the URL, so it does not navigate, and
        // nothing here loads it.
        return true;
    }

}
