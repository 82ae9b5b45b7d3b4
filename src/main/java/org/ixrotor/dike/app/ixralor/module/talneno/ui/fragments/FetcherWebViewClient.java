/*
 * Web view client that records every resource a page loads into the shared TalneNoCache and keeps
 * the fragment's address bar, progress bar and badge in step with navigation. onLoadResource wraps
 * each resource URL with the current page URL and title and hands it to the cache. onPageStarted
 * resets the per-page state when the page changes. Only links whose scheme starts with "http" are
 * left to the web view to load.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.LibUtils;

import app.download.HlsDownloadTask;
import talneno.TalneNoCache;

public final class FetcherWebViewClient extends WebViewClient {
    public final TalneNoLauncherFragment fragment;

    public FetcherWebViewClient(TalneNoLauncherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LibUtils.logErrorWithTag("TalneNo", "loadUrl=" + url);
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        String pageUrl = view.getUrl();
        String title = view.getTitle();
        // A new task is built on every callback; addResource decides how repeated URLs are
        // handled.
        HlsDownloadTask resource = new HlsDownloadTask();
        resource.key = url;
        resource.title = title;
        resource.pageUrl = pageUrl;
        cache.addResource(resource);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        if (cache.currentUrl != null && !cache.currentUrl.endsWith(url)) cache.latestByUrl.clear();
        cache.currentUrl = url;
        fragment.updateResCount();
        fragment.progressBar.setVisibility(View.VISIBLE);
        if (url != null) {
            int length = url.length();
            fragment.urlInput.setText(url);
            // Puts the cursor after the last character of the URL just shown.
            fragment.urlInput.setSelection(length);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;  // block schemes other than http(s)
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.progressBar.setVisibility(View.INVISIBLE);
    }
}
