/*
 * Chrome client for the launcher fragment's web view that mirrors load progress into the
 * fragment's progress bar and handles HTML fullscreen video. When a page asks for fullscreen, it
 * stores the custom view and its callback on the fragment, sets the fullscreen window flags, moves
 * the view onto the activity's decor view and forces landscape. When the page leaves fullscreen,
 * the fragment's exitFullScreen undoes each of those steps, so the two classes must keep the same
 * fields in step.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.util.LibUtils;

public final class FetcherWebChromeClient extends WebChromeClient{
    public final TalneNoLauncherFragment fragment;

    public FetcherWebChromeClient(TalneNoLauncherFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LibUtils.logErrorWithTag("TalneNo", "title=" + title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A null view skips all fragment changes and goes straight to the superclass.
        if (view != null) {
            // Stored on the fragment so exitFullScreen, called from onHideCustomView or the back
            // key, can find the view and the callback and remove them later.
            fragment.customView = view;
            fragment.customViewCallback = callback;
            Activity activity = fragment.getBaseActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // Move the custom view onto the decor view to show it full screen
            Activity activity1 = fragment.getBaseActivity();
            View customView = fragment.customView;
            if (activity1 != null && customView != null) {
                // The decor view is cast to FrameLayout so the view can be added with
                // FrameLayout.LayoutParams filling the whole window.
                ViewGroup decorView = (FrameLayout) activity1.getWindow().getDecorView();
                ViewParent parent = customView.getParent();
                // A view that already has a parent must be detached first, because addView throws
                // when the child is still attached elsewhere.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
                decorView.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            Activity activity2 = fragment.getBaseActivity();
            if (activity2 != null) {
                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // exitFullScreen detaches the view, clears the flags, restores portrait and calls
        // onCustomViewHidden itself before the superclass runs.
        fragment.exitFullScreen();
        super.onHideCustomView();
    }
}
