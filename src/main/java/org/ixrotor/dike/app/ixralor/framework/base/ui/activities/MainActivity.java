/*
 * Runs the app's main screen: it mounts mainTabFragment as the navigator's root and prepares a
 * splash ad loader. It then either asks for consent on first launch or goes straight to framework
 * setup and permission checks. Accepting consent in onButtonClick clears the first-launch flag and
 * takes that same path. checkPermissions asks for phone-state and coarse-location access only
 * while ads are enabled, and onRequestPermissionsResult re-enters it after each grant, so the
 * chain ends in loadAds. loadAds, which onInitFinished also reaches, queues a delayed request that
 * handleMessage consumes, then fetches or tears down the splashAds loader.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.LibUtils;

import app.ads.AdsLoader;
import app.ads.SplashAds;

import base.AppContext;

import base.BaseFragmentActivity;

import com.tencent.mmkv.MMKV;

import config.ConfigStore;

import core.ActivityStack;

import app.dialog.DialogController;
import app.dialog.DialogFactory;
import app.dialog.MessageDialog;

import app.ui.PrivacyPolicySpan;
import app.ui.UserAgreementSpan;
import app.update.UpdateManager;
import app.util.DisplayInfo;

import event.MessageEvent;

import app.common.SplashAdLoader;
import app.common.MessageSink;
import app.common.PermissionRequester;

import java.util.Map;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage.MainTabFragment_V2;

import navigation.Navigator;

import permission.PermissionHelper;

import prefs.Prefs;

import request.Request;
import request.RequestManager;

public class MainActivity extends BaseFragmentActivity {

    public AdsLoader<SplashAds.SplashAdsBuilder> splashAds;
    public MainTabFragment_V2 mainTabFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed up: the base class receives null, so it starts fresh
        // rather than restoring from savedInstanceState.
        super.onCreate(null);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        // Mounts the root fragment into fragment_container_view through this activity's fragment
        // manager.
        Navigator.Request.Builder builder = new Navigator.Request.Builder();
        builder.setContext(getApplicationContext());
        builder.fragmentManager = obtainFragmentManager();
        builder.containerId = R.id.fragment_container_view;
        // The root goes on the back stack under its class name, which module screens pop back to.
        builder.addToBackStack = true;
        // mainTabFragment is read here as the navigator's root, so initFragments must have set it
        // before this runs.
        builder.target = new Navigator.Request.FragmentTarget(mainTabFragment);
        Navigator.navigate(new Navigator.Request(builder));

        //启动 APP 闪屏广告
        SplashAdLoader adsHelper = SplashAdLoader.getInstance();
        SplashAdsObserver adsObserver = new SplashAdsObserver();
        String appId = ConfigStore.getAdsAppId();
        // posId is null when no splash id is configured, and it goes to the builder as is.
        String posId = (String) ConfigStore.get("ads_splash_id", null, String.class);
        // The ad attaches to the top activity tracked by ActivityStack. When there is no such
        // activity, or no instance can be created for that class name, splashAds ends up null and
        // loadAds skips all ad work.
        Activity activity = ActivityStack.getInstance().currentActivity();
        AdsLoader adsLoader;
        if (activity != null && (adsLoader = (AdsLoader) adsHelper.createInstance(
                "org.ixrotor.dike.kit.ads.impl.GdtSplashAdsImpl")) != null) {
            ((SplashAds.SplashAdsBuilder) adsLoader.getBuilder()).attach(activity).adsObserver(adsObserver)
                    .splashPlaceHolderLayoutId(R.layout.view_splash_content)
                    .isOnlyShowPlaceHolder(true)
                    .fetchTimeout(1500)
                    .dismissAuto(true)
                    .appId(appId)
                    .posId(posId)
                    .context(AppContext.instance)
                    .build();
            // Only load runs here. The fetch waits for loadAds, which calls fetchAdsManual or,
            // when ads are off, destroys the loader after a delay of 1500.
            adsLoader.load();
        } else {
            adsLoader = null;
        }
        splashAds = adsLoader;

        // 首次启动时先征得用户对隐私政策和用户协议的同意
        if (Prefs.readFlag("is_first_launch")) {
            // The dialog text is built in order: a welcome sentence with the app name, the
            // privacy-policy link, a joining word, the user-agreement link, then the closing
            // clause.
            View privacyContent = LayoutInflater.from(this).inflate(
                    R.layout.dialog_privacy, null);
            TextView contentTv = privacyContent.findViewById(R.id.id_privacy_content_tv);
            String str = String.format("欢迎使用%s软件，为了更好的保障您的个人权益，请务必仔细阅读",
                    this.getString(R.string.app_name));
            contentTv.setText(str);
            SpannableString policySpannableStr = new SpannableString("《隐私政策》");
            PrivacyPolicySpan policyClickSpan = new PrivacyPolicySpan();
            // Each span runs from index 0 to the title's length (6 characters), so it covers the
            // whole bracketed title and a tap anywhere on it hits the span.
            policySpannableStr.setSpan(policyClickSpan, 0, "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString protocolSpannableStr = new SpannableString("《用户协议》");
            UserAgreementSpan protocolClickSpan = new UserAgreementSpan();
            protocolSpannableStr.setSpan(protocolClickSpan, 0, "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(policySpannableStr);
            contentTv.append("和");
            contentTv.append(protocolSpannableStr);
            contentTv.append("内的所有条款。");
            // Without a movement method a TextView does not pass taps to clickable spans, so the
            // two titles would not respond.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            String title = getString(R.string.dialog_title_tips);
            // Button index 0 is reject and 1 is agree, and onButtonClick relies on this order.
            String[] buttons = new String[]{"拒绝", "同意"};
            // Example: a screen width of 1080 gives a dialog width of 980.
            int width = DisplayInfo.getInstance(AppContext.instance).screenWidth - 100;
            // If the activity is not running, no dialog is shown and no setup starts. The flag
            // stays set, so the next launch asks again.
            if(isRunning()) {
                // An existing dialog is reused only when it belongs to this activity and has type
                // 4; otherwise a new one is created.
                if(this.messageDialog == null || ((ContextThemeWrapper)
                        this.messageDialog.getContext()).getBaseContext() != this
                        || 4 != this.messageDialog.type) {
                    this.messageDialog = DialogFactory.createCustomViewDialog(this, title, privacyContent,
                            buttons, this);
                    // Type 4 tags this as the custom-view dialog that the reuse check above looks
                    // for.
                    this.messageDialog.type = 4;
                    this.messageDialog.setWidth(DisplayInfo.getInstance(AppContext.instance).screenWidth - 100);
                    this.messageDialog.setOnDismissListener(this);
                    this.messageDialog.setOnCancelListener(this);
                    // The dialog is not cancelable, so back or an outside tap can't close it
                    // without a choice.
                    this.messageDialog.setCancelable(false);
                    this.messageDialog.controller.interruptShowDisabled = true;
                } else {
                    // 复用已有的对话框，替换其中的自定义内容视图
                    DialogController controller = this.messageDialog.controller;
                    controller.customView = privacyContent;
                    ViewParent parent = privacyContent.getParent();
                    // A view can have only one parent, and addView throws if it already has one,
                    // so it is detached first.
                    if(parent != null) {
                        ((ViewGroup) parent).removeView(controller.customView);
                    }
                    ViewGroup contentPanel = (LinearLayout) controller.container.findViewById(R.id.contentPanel);
                    if(contentPanel != null) {
                        // Clearing the panel replaces the old content instead of stacking the new
                        // view beside it.
                        contentPanel.removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        contentPanel.addView(controller.customView, params);
                    }
                    this.messageDialog.setTitle(title);
                    // The "privacy" data is what routes this dialog's button clicks in
                    // onButtonClick.
                    this.messageDialog.setData("privacy");
                    this.messageDialog.setWidth(width);
                    this.messageDialog.setButtons(buttons);
                    this.messageDialog.setCancelable(false);
                    this.messageDialog.controller.interruptShowDisabled = true;
                }

                // Showing is skipped when the reused dialog is already on screen.
                if(!this.messageDialog.isShowing()) {
                    this.messageDialog.show();
                }
            }
        }
        else {
            // Later launches skip the dialog and start setup at once.
            initFramework();
            checkPermissions();
        }
    }

    @Override
    public final void initWindow(Bundle savedInstanceState) {
        Window window = getWindow();
        // Both flags are cleared before the base window setup runs. The log then prints the
        // remaining flag bits in hex.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        LibUtils.logInfoFormat("MainActivity", "flag=%x",
                window.getAttributes().flags);
        super.initWindow(savedInstanceState);
    }

    @Override
    public final void onInitFinished() {
        // Ads and the delayed message request start once the base class reports that init is
        // finished; the permission path can also call loadAds.
        loadAds();
    }

    @Override
    public final boolean handleBackPressed() {
        // Back closes the activity outright instead of popping the fragment back stack, and true
        // marks the press as handled.
        finish();
        return true;
    }

    /**
     * Submits two setup requests by key, the one flagged sync before the one flagged async. It
     * runs after consent, or directly on later launches.
     */
    public final void initFramework() {
        RequestManager syncManager = RequestManager.getInstance();
        Request.Builder syncRequest = new Request.Builder();
        syncRequest.key = "framework_init_sync";
        syncRequest.sync = true;
        syncManager.submit(syncRequest);
        RequestManager asyncManager = RequestManager.getInstance();
        Request.Builder asyncRequest = new Request.Builder();
        asyncRequest.key = "framework_init_async";
        asyncRequest.sync = false;
        asyncManager.submit(asyncRequest);
    }

    /**
     * Event 33 matches the message type that handleMessage consumes, and the 8000 delay holds it
     * back after startup. The splash then follows the ads switch: fetch when on, destroy after
     * 1500 when off. With no loader, nothing happens.
     */
    public final void loadAds() {
        RequestManager requestManager = RequestManager.getInstance();
        Request.Builder messageRequest = new Request.Builder();
        messageRequest.key = "message";
        messageRequest.event = 33;
        messageRequest.delay = 8000L;
        messageRequest.sync = false;
        requestManager.submit(messageRequest);
        if(splashAds != null) {
            if(AppContext.instance.isAdsEnabled()) {
                splashAds.fetchAdsManual();
            }
            else {
                splashAds.destroyWithDelay(1500L);
            }
        }
    }

    public final void checkPermissions() {
        // These request codes match the cases in onRequestPermissionsResult and getPermissionTip.
        final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 3;
        final int ACCESS_COARSE_PERMISSION_REQUEST_CODE = 6;

        // Before Android 6.0 permissions are granted at install time, so there is nothing to ask
        // and ads load at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadAds();
            return;
        }

        boolean eventRejected = false;

        if(!eventRejected && AppContext.instance.isAdsEnabled()) {
            // A result of 1 is taken as already granted. Any other result stops the chain and
            // holds back loadAds until onRequestPermissionsResult calls back in. Example: phone
            // state returns 1 and location returns something else, so loadAds is not called yet.
            // With ads disabled both requests are skipped and loadAds runs immediately.
            eventRejected = (PermissionRequester.requestPermission(this,
                    Manifest.permission.READ_PHONE_STATE, "查看手机状态",
                    READ_PHONE_STATE_PERMISSION_REQUEST_CODE, false) != 1);
        }

        if(!eventRejected && AppContext.instance.isAdsEnabled()) {
            eventRejected = (PermissionRequester.requestPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION, "获取当前手机粗略位置",
                    ACCESS_COARSE_PERMISSION_REQUEST_CODE, false) != 1);
        }

        if(!eventRejected) {
            loadAds();
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object data, Map<String, Object> objectMap,
                              int btnWhich) {
        super.onButtonClick(dialog, data, objectMap, btnWhich);
        if("privacy".equals(data)) {
            // Reject finishes the activity and ends the process with exit code -1.
            if(btnWhich == 0) {
                finish();
                System.exit(-1);
            }
            else if(1 == btnWhich) {
                dialog.dismiss();
                // The flag is written false before setup, so a later launch skips the dialog.
                MMKV.defaultMMKV().encode("is_first_launch", false);
                initFramework();
                checkPermissions();
            }
        }
        else if("set_permission_location".equals(data)) {
            // Button 1 opens the system settings page for this app. Any other button goes on to
            // loadAds without location access.
            if(1 == btnWhich) {
                PermissionHelper.openAppPermissionSettings(AppContext.instance.getPackageName());
            }
            else {
                loadAds();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Codes 1 to 3 share one handling and 6 has its own; any other code only reaches the super
        // call. Only the first result is read, since each request asks for one permission, and an
        // empty array counts as denied.
        switch(requestCode) {
            case 1:
            case 2:
            case 3:
                if(grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    new MessageSink(getApplicationContext(), "授权成功~",
                            Toast.LENGTH_SHORT).show();

                    // Re-entering the chain asks for the next permission or, once none is pending,
                    // loads ads.
                    checkPermissions();
                }
                else {
                    String prompt = AppContext.instance.getString(
                            R.string.hint_set_permission_info);
                    // The tip fills the placeholder in the string resource; for code 3 it is the
                    // phone-state wording.
                    prompt = String.format(prompt,
                            getPermissionTip(requestCode));
                    this.showMessageDialog(AppContext.instance.getString(R.string.prompt_info),
                            prompt, new String[]{"取消", "去设置"}, "set_permission");
                }
                break;
            case 6:
                if(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new MessageSink(getApplicationContext(), "授权成功~",
                            Toast.LENGTH_SHORT).show();
                    checkPermissions();
                }
                else {
                    String prompt = AppContext.instance.getString(R.string.hint_set_permission_info_location);
                    prompt = String.format(prompt,
                            getPermissionTip(requestCode));
                    // This dialog's data is set_permission_location, which onButtonClick answers.
                    this.showMessageDialog(AppContext.instance.getString(R.string.prompt_info), prompt,
                            new String[]{"暂不授权", "去设置"}, "set_permission_location");
                }

                break;
            default:
                break;
        }
        // The superclass sees the result after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final String getPermissionTip(int requestCode) {
        // Unknown codes return an empty string.
        String tip = "";
        switch(requestCode) {
            case 1:
            case 2:
                tip = "访问并使用本地存储";
                break;
            case 3:
                tip = "查看手机状态";
                break;
            case 6:
                tip = "获取当前手机粗略位置";
                break;
            default:
                break;
        }
        return tip;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // checkPermissionsOnStart is inherited; while it is set, every start re-runs the
        // permission chain.
        if(checkPermissionsOnStart) {
            checkPermissions();
        }
    }

    @Override
    public final boolean handleMessage(MessageEvent message) {
        final int DELAYED_MESSAGE = 33;
        // Type 33 is the delayed request from loadAds. It is consumed whatever its code, and only
        // code 1 triggers a silent update check.
        if(DELAYED_MESSAGE == message.what) {
            if(1 == message.result) {
                UpdateManager.getInstance().checkUpdate(false, null);
            }

            return true;
        }
        else {
            // Other message types are left unhandled here.
            return false;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final void initFragments() {
        // Creates a new instance on each call, and initViews reads this field.
        mainTabFragment = new MainTabFragment_V2();
    }
}
