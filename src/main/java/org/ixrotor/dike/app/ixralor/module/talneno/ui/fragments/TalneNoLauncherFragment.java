/*
 * Android browser screen tied to the shared TalneNoCache and to a local Loader server. onPrepare
 * starts the Loader; onInitView finds the views, installs the two Fetcher clients and registers
 * this fragment as a cache listener. onDestroyView and onDestroy undo that work: they restore the
 * soft input mode, unregister the listener, stop the server and empty the cache. The clients write
 * into the public fields (progressBar, urlInput, customView, customViewCallback) and call
 * updateResCount and exitFullScreen, so those views must be bound before any page loads.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.LibUtils;

import com.melsabex.view.widget.ClickImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import config.WebFetcherConfig;
import ui.dialog.MoreDialog;
import app.download.HlsDownloadTask;
import talneno.TalneNoCache;
import fi.iki.elonen.NanoHTTPD;
import input.EditorActionHelper;
import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage.MainTabFragment_V2;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.views.EditTextExt;
import permission.PermissionHelper;
import prefs.Prefs;
import server.Loader;
import app.qq.login.ShareManager;
import app.qq.login.ShareParams;

/**
 * Browser screen that records the resources each page loads into the shared TalneNoCache and
 * shows their count as a badge. It also runs a local Loader for as long as the fragment lives.
 */
public class TalneNoLauncherFragment extends BaseFragment implements View.OnClickListener, TalneNoCache.Listener {
    public static final int DEFAULT_ARG = 0;
    /**
     * Soft input mode captured in onInitView before it is overridden, and restored in
     * onDestroyView.
     */
    public int savedSoftInputMode;
    public WebView webView;
    public EditTextExt urlInput;
    public ClickImageView goButton;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public TextView resCountView;
    public ProgressBar progressBar;
    public ResourceManagerDialog resourceDialog;
    public MoreDialog moreDialog;
    /**
     * Set when the address bar gains focus; while true, the go button loads the typed text instead
     * of reloading the page.
     */
    public boolean isEditing = false;
    /**
     * True only while the address bar holds focus; the go button uses it to keep isEditing set as
     * long as focus stays in the bar.
     */
    public boolean wasFocused = false;
    public Loader loader;

    @Override
    public void onDestroy() {
        NanoHTTPD task = loader;
        // loader stays null until onPrepare runs, so it is stopped only if it was created.
        if(task != null){
            task.stop();
        }
        // The cache is a process-wide singleton. Clearing it here means the next launch starts
        // with no requests and a zero badge, and reads the database snapshot again.
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        cache.latestByUrl.clear();
        cache.resources.clear();
        cache.loaded = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getBaseActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        // Pairs with registerStateListener in onInitView, so a recreated view does not leave an
        // old listener writing to detached views.
        TalneNoCache.InstanceHolder.INSTANCE.listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_talneno_home;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View view, int position) {
        savedSoftInputMode = getBaseActivity().getWindow().getAttributes().softInputMode;
        // ADJUST_NOTHING stops the keyboard from resizing or panning the browser layout while the
        // address bar is being edited.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        goButton = view.findViewById(R.id.id_talneno_header_go_civ);
        webView = view.findViewById(R.id.id_talneno_webview);
        urlInput = view.findViewById(R.id.id_talneno_header_input_et);
        resCountView = view.findViewById(R.id.id_talneno_controller_res_count_tv);
        progressBar = view.findViewById(R.id.id_talneno_header_pb);

        view.findViewById(R.id.id_talneno_controller_backward).setOnClickListener(this);
        // Forward has no click listener; it is only shown disabled.
        view.findViewById(R.id.id_talneno_controller_forward).setEnabled(false);
        view.findViewById(R.id.id_talneno_controller_res).setOnClickListener(this);
        view.findViewById(R.id.id_talneno_controller_more).setOnClickListener(this);
        view.findViewById(R.id.id_talneno_controller_home).setOnClickListener(this);
        view.findViewById(R.id.id_talneno_header_back_civ).setOnClickListener(this);
        goButton.setOnClickListener(this);

        urlInput.setOnEditorActionListener(EditorActionHelper.DONE_LISTENER);
        // Any editor action hides the keyboard, loads the text and returns true, which consumes
        // the event.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                loadUrlOrSearch(urlInput.getText().toString());
                return true;
            }
        });

        urlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus after editing clears wasFocused but keeps isEditing, so the next go
                // click still loads the typed text once.
                if (hasFocus) {
                    wasFocused = true;
                    isEditing = true;
                } else if (isEditing) {
                    wasFocused = false;
                } else {
                    wasFocused = false;
                    isEditing = false;
                }
                // Shows the search icon while the bar has focus and the refresh icon otherwise,
                // matching what the go button will do.
                goButton.setImageResource(hasFocus ? R.drawable.ic_search_go : R.drawable.ic_refresh);
            }
        });


        // Both clients receive this fragment so they can reach its views and fullscreen state.
        webView.setWebViewClient(new FetcherWebViewClient(this));
        webView.setWebChromeClient(new FetcherWebChromeClient(this));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(WebFetcherConfig.getHomepage());
        registerStateListener();
    }

    @Override
    public void onPrepare(Bundle savedInstanceState) {
        Loader l = new Loader();
        loader = l;
        try {
            // A failed start is only logged; loader still holds the unstarted instance, and
            // onDestroy calls stop on it anyway.
            l.start();
        } catch (IOException e) {
            LibUtils.printStackTrace(e);
        }
    }

    public void registerStateListener() {
        TalneNoCache.InstanceHolder.INSTANCE.listeners.add(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.id_talneno_controller_backward == id) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (R.id.id_talneno_header_back_civ == id) {
            // With flags 0, the stack is popped back to the MainTabFragment_V2 entry, which is
            // kept on the stack.
            getParentFragmentManager().popBackStack(MainTabFragment_V2.class.getName(), 0);
        } else if (R.id.id_talneno_header_go_civ == id) {
            // Trace: focus the bar, type, then tap go. If focus had already left the bar,
            // wasFocused is false, so isEditing clears and the next tap reloads. If focus stays,
            // the bar stays in edit mode.
            if (isEditing) {
                loadUrlOrSearch(urlInput.getText().toString());
                if (!wasFocused) {
                    isEditing = false;
                }
                return;
            }
            webView.reload();
        } else if (R.id.id_talneno_controller_more == id) {
            // Created once and given this fragment as its click listener, so its item ids come
            // back through the id_dialog_more_* branches below.
            if (null == moreDialog) {
                moreDialog = new MoreDialog(getBaseActivity());
                moreDialog.clickListener = this;
            }
            moreDialog.show();
        } else if (R.id.id_talneno_controller_home == id) {
            webView.stopLoading();
            webView.loadUrl(WebFetcherConfig.getHomepage());
        } else if (R.id.id_talneno_controller_res == id) {
            ResourceManagerDialog dialog = null;
            if (resourceDialog == null) {
                resourceDialog = new ResourceManagerDialog();
            }
            dialog = resourceDialog;
            // The single dialog instance is reused, and resources is reset to null before each
            // show, so the inner dialog always receives null here.
            dialog.resources = null;
            dialog.show(getChildFragmentManager(), "res_manager_dialog");
        } else if (R.id.id_dialog_more_cache == id) {
            PermissionHelper.startFragment(CacheManagerFragment.class, null);
        } else if (R.id.id_dialog_more_refresh == id) {
            webView.reload();
        } else if (R.id.id_dialog_more_settings == id) {
            PermissionHelper.startFragment(TalneNoSettingFragment.class, null);
        } else if (R.id.id_dialog_more_share == id) {
            ShareParams params = new ShareParams();
            params.shareType = 1;
            params.title = webView.getTitle();
            params.text = webView.getUrl();
            ShareManager.getInstance(getContext()).share(getContext(), "local", params, null);
        }
    }

    @Override
    public void onResourceReady(HlsDownloadTask resource) {
        updateResCount();
    }

    @Override
    public void onResourceChanged(HlsDownloadTask resource) {
    }

    public void loadUrlOrSearch(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lowercaseUrl = url.toLowerCase(Locale.getDefault());
            WebView targetWebView;
            if (lowercaseUrl.startsWith("https://") || lowercaseUrl.startsWith("http://")) {
                targetWebView = this.webView;
            } else {
                // This default must match the one in TalneNoSettingFragment, or the settings
                // screen shows no engine name.
                url = String.format(Prefs.getString("search_engine", "https://cn.bing.com/search?q=%s"), Uri.encode(url));
                targetWebView = this.webView;
            }
            targetWebView.loadUrl(url);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (exitFullScreen()) {
            return true;
        }
        super.handleBackPressed();
        return true;
    }

    /**
     * Returns true only if a custom view was showing. It detaches the view, clears the fullscreen
     * flags, forces portrait and tells the web view the custom view is hidden. Nulling customView
     * makes a second call return false and do nothing.
     */
    public boolean exitFullScreen() {
        boolean requestExitFullScreen = false;
        if (null != customView) {
            requestExitFullScreen = true;
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            Activity activity = getBaseActivity();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            Activity activity2 = getBaseActivity();
            if (activity2 != null) {
                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            customView = null;
            // customViewCallback is always set together with customView in onShowCustomView, so it
            // is non-null whenever this branch runs.
            customViewCallback.onCustomViewHidden();
        }
        return requestExitFullScreen;
    }

    /**
     * The badge counts resourcesByUrl, not resources or latestByUrl. For 3 entries it shows "3";
     * at 0 it is set INVISIBLE, so the layout keeps the badge's space.
     */
    public void updateResCount() {
        int resCount = TalneNoCache.InstanceHolder.INSTANCE.resourcesByUrl.size();
        if (resCount > 0) {
            resCountView.setText(String.valueOf(resCount));
            resCountView.setVisibility(View.VISIBLE);
        } else {
            resCountView.setVisibility(View.INVISIBLE);
        }
    }
}
