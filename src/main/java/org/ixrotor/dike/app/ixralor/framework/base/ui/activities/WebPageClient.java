/*
 * Logs page starts and the links a page tries to follow, and blocks those links. After each load
 * it injects JavaScript that passes the html element's inner markup to window.android.showSource.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.LibUtils;

public final class WebPageClient extends WebViewClient {

    @Override
    public final void onPageFinished(WebView view, String url) {
        // 页面加载完成后注入js, 通过 window.android.showSource 回传页面源码
        view.loadUrl("javascript:window.android.showSource(''+document.getElementsByTagName('html')[0].innerHTML+'');");
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        LibUtils.logInfo("onPageStarted:" + url);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 拦截所有跳转, 只记录地址
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LibUtils.logInfo("shouldOverrideUrlLoading:" + url);
        // Returning true tells the WebView that the host has handled the URL, so the current page
        // never navigates away.
        return true;
    }
}
