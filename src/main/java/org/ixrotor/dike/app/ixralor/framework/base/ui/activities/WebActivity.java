/*
 * Shows a web page in a WebView under a title bar. start packs url and title into extras and
 * launches the activity through ActivityStack. onCreateContent styles the title bar, reads the
 * extras, closes with a toast when the URL is empty, and otherwise calls setupWebView.
 * setupWebView enables JavaScript and storage, wires in chromeClient, webViewClient and
 * downloadListener, and loads the URL, using desktop-browser headers when type is 1. chromeClient
 * drives progressBar and can close the page, and the back key walks the WebView history before
 * closing.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.LibUtils;

import app.common.MessageSink;

import app.ui.BaseTitleActivity;

import com.melsabex.view.widget.ClickImageView;

import core.ActivityStack;

import java.net.URL;
import java.util.HashMap;

import org.ixrotor.dike.app.ixralor.R;

public class WebActivity extends BaseTitleActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public String url;
    public int type;
    /**
     * WebViewClientImpl returns true from shouldOverrideUrlLoading, so the WebView does not follow
     * links tapped in the page.
     */
    public WebViewClientImpl webViewClient = new WebViewClientImpl();

    /**
     * 下载监听
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are handed to whichever app opens the URL with ACTION_VIEW; the user
            // agent, disposition, MIME type and length are not used.
            Uri out = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,out);
            // startActivity throws when no app handles the link's scheme, e.g. blob: or data:.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new MessageSink(getApplicationContext(), "下载失败，可能原因：没有可以打开该链接的应用~",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                LibUtils.logInfo("WebActivity_Console="+consoleMessage.message());
            }

            // Closing the activity gives a page's call to goback the effect of leaving. Returning
            // true marks the message handled, while false leaves the default console handling in
            // place.
            if (consoleMessage.message() != null && consoleMessage.message().contains("goback is not defined")) {//js调用的webview中默认没有的函数
                finish();
                return true;
            }
            return false;
        }
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0–100, which matches the bar's max set in onCreateContent.
            if(newProgress == 100){
                // Nothing here makes the bar visible again, so once the first page reaches 100 the
                // bar stays hidden for later navigations.
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            }
            progressBar.setProgress(newProgress);//设置进度值
            super.onProgressChanged(view, newProgress);
        }
    };
    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_web_layout;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        // Each title-bar step is guarded, so the page still loads when there is no title bar.
        if(titleBar != null) {
            titleBar.bindView(this.getWindow().getDecorView());
        }

        if(titleBar != null)
            titleBar.findView(R.id.id_base_title_label_tv, TextView.class).
                    setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if(titleBar != null)
            titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setImageResource(
                    R.drawable.ic_arrow_back_dark_24dp);
        if(titleBar != null)
            titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setVisibility(View.VISIBLE);
        if(titleBar != null)
            titleBar.findView(R.id.id_base_title_bottom_line, View.class).setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            extras.getString("extra");
            // type defaults to 0, the plain load. start never sets it, so pages opened through
            // start always load without extra headers.
            type = extras.getInt("type", 0);
            url = extras.getString("url");
            String title = extras.getString("title");

            if(titleBar != null) {
                titleBar.setTitle(title);
            }
        }

        // isEmpty covers both a null URL, as when there are no extras, and an empty one.
        if(TextUtils.isEmpty(url)) {
            new MessageSink(getApplicationContext(),
                    getString(R.string.toast_web_url_not_right), Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps setupWebView from running with no URL.
            return;
        }

        ViewGroup rootView = findViewById(R.id.id_activity_web_content_root);
        // A bar that is already set is kept; otherwise it is looked up in the layout, and progress
        // restarts from 0.
        progressBar = progressBar != null ? progressBar : findViewById(R.id.progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        setupWebView();
    }

    @Override
    public final void onLeftClick() {
        finish();
    }

    @Override
    public final void onRightClick() {

    }

    /**
     * Puts no type in the bundle, so the page gets a plain load. The title may be null, and
     * setTitle then receives null.
     */
    public static void start(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);

        ActivityStack.getInstance().startActivity(WebActivity.class, bundle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // The content layout must hold a view with id webView, since every setting below is
        // applied to it.
        webView = findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setScrollContainer(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        /* 设置支持Javascript */
        WebSettings webSetting = webView.getSettings();

        // JavaScript must stay on for WebViewClientImpl's javascript: call after each page and for
        // the page scripts that chromeClient reacts to.
        webSetting.setJavaScriptEnabled(true);
        //支持ZOOM
        webSetting.setBuiltInZoomControls(true);
        // 支持插件
        webSetting.setPluginState(WebSettings.PluginState.ON);
        //设置渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //保存数据
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        // With multiple windows on, window.open and target=_blank go to
        // WebChromeClient.onCreateWindow. chromeClient does not override it, so the default
        // returns false and no new window opens.
        webSetting.setSupportMultipleWindows(true);
        // 设置支持js
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载图片
        webSetting.setLoadsImagesAutomatically(true);
        //触摸焦点起作用.
        webSetting.setLightTouchEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webSetting.setLoadWithOverviewMode(true);

        //加载缓存否则网络
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(chromeClient);
        //设置WebViewClient
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        //设置加载的url
        LibUtils.logInfo(url);
        // Type 1 loads with desktop-browser headers, and Host is taken from the URL. A malformed
        // URL throws inside the try; nothing is loaded and the page closes as for an empty URL.
        if(1 == type) {
            try {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Host", new URL(url).getHost());
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)" +
                        " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 " +
                        "Safari/537.36");
                headers.put("Accept",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                headers.put("Accept-Language", "zh-CN,en-US;q=0.8");
                headers.put("Accept-Encoding", "gzip, deflate");
                headers.put("UA-CPU", "x86");
                // The headers go with this load request only.
                webView.loadUrl(url, headers);
            } catch(Exception e) {
                new MessageSink(getApplicationContext(),
                        getString(R.string.toast_web_url_not_right), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else {
            if(webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and closes only when there is nothing left; true
        // stops the base class from also handling the key.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            //返回键 回退上一个界面
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
