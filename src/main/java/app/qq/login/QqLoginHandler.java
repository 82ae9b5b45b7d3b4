/*
 * Connects a share framework's platform base class to the QQ SDK for login, user-profile lookup
 * and sharing to QQ or Qzone. The constructor binds the handler to the process-wide SDK instance.
 * prepare starts a login, or fetches the profile when a session already exists. Login results come
 * back through onActivityResult, which parses the returned Intent into the handler's onComplete;
 * that stores the token and calls fetchUserInfo, whose asynchronous request ends in handleSuccess.
 * share turns ShareParams into a Bundle and sends it to QQ, or validates it in shareToQzone, whose
 * path depends on the installed QQ version.
 */
package app.qq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qqdialog.DownloadDialog;
import qqlog.SdkLog;
import qqstats.StatReporter;
import qqutils.ApkChannel;
import qqutils.AppContext;
import qqutils.HttpRequest;
import qqutils.RequestCodes;
import qqutils.SdkInit;
import qqutils.SdkUtils;
import qqsdk.ResultCallback;
import qqsdk.TencentSdk;
import app.adapter.ServiceAdapter;
import qqauth.AuthClient;
import qqauth.AuthToken;
import qqapi.BaseApi;
import qqapi.UiListenerManager;
import qqshare.ImageCallback;
import qqshare.ImageHandler;
import qqshare.ImageTask;
import qqshare.QqShare;
import qqshare.QzoneShare;

/**
 * Implements ResultCallback so that it can be passed straight to the SDK as the login callback.
 * Error paths share one sequence: notify listener.onError, finish and drop the held activity, then
 * remove this platform from ShareManager.
 */
public final class QqLoginHandler extends SharePlatform implements ResultCallback {

    /**
     * Set once in the constructor and dereferenced without checks in prepare, share and
     * shareToQzone, so construction must succeed before any of them is called.
     */
    public TencentSdk tencent;
    /**
     * Receives share results and is the fallback callback in onActivityResult when no listener is
     * registered for a request code.
     */
    public ResultListener uiListener;

    /**
     * Checks for the platform's share info first, so a missing entry throws before the SDK
     * singleton or AppContext is touched.
     */
    public QqLoginHandler(Context context, String platform) throws ShareInfoMissingException {
        super(context, platform);
        uiListener = new ResultListener();

        if (ShareManager.getShareInfo(platform) == null) {
            throw ShareInfoMissingException.missingInfo(platform);
        }
        // When TencentSdk.isConfigured returns false, construction fails like a missing entry, as
        // prepare and share dereference tencent directly.
        TencentSdk created = null;
        // Locking on the SDK class keeps two handlers built on different threads from each
        // creating an instance.
        synchronized (TencentSdk.class) {
            // Stores the application context rather than the caller's, so the static reference
            // used later by fetchUserInfo's HTTP request does not hold an Activity.
            AppContext.context = context.getApplicationContext();
            SdkLog.info("openSDK_LOG.Tencent", "createInstance()  -- start, appId = null");
            TencentSdk current = TencentSdk.instance;
            // One instance per process: a later handler (after removePlatform) reuses it.
            if (current == null) {
                TencentSdk.instance = new TencentSdk(context);
            }
            // Checked on every construction, so a reused instance still fails construction when
            // the app is not configured.
            if (TencentSdk.isConfigured(context)) {
                SdkInit.init(context, null);
                SdkLog.info("openSDK_LOG.Tencent", "createInstance()  -- end");
                created = TencentSdk.instance;
            }
        }
        if (created == null) {
            throw new ShareInfoMissingException(platform + " not configured");
        }
        this.tencent = created;
    }

    @Override
    public final void prepare(Activity activity) {

        if (!tencent.isSessionValid()) {
            SdkLog.info("openSDK_LOG.Tencent", "login() with activity, scope is all");
            AuthClient auth = tencent.auth;
            SdkLog.info("openSDK_LOG.QQAuth", "login()");
            SdkLog.info("openSDK_LOG.QQAuth", "-->login activity: " + activity);
            // The app's own package is looked up among the installed applications only to find the
            // path of its APK.
            String packageName = activity.getApplicationContext().getPackageName();
            PackageManager packageManager = activity.getPackageManager();
            try {
                String sourceDir = null;
                for (ApplicationInfo info : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                    if (packageName.equals(info.packageName)) {
                        sourceDir = info.sourceDir;
                        break;
                    }
                }
                if (sourceDir != null) {
                    // The channel id is stored in the comment of the installed APK.
                    RandomAccessFile file = null;
                    String channelId = null;
                    try {
                        // Opened read-only; the finally block closes it before channelId is used,
                        // and any I/O error falls to the catch below.
                        file = new RandomAccessFile(new File(sourceDir), "r");
                        byte[] comment = ApkChannel.readComment(file);
                        if (comment != null) {
                            ApkChannel.CommentProperties properties = new ApkChannel.CommentProperties();
                            properties.decode(comment);
                            channelId = properties.properties.getProperty("channelNo");
                        }
                    } finally {
                        if (file != null) {
                            file.close();
                        }
                    }
                    if (!TextUtils.isEmpty(channelId)) {
                        SdkLog.debug("openSDK_LOG.QQAuth", "-->login channelId: " + channelId);
                        SdkLog.info("openSDK_LOG.QQAuth", "loginWithOEM");
                        // These are static fields on BaseApi, so the OEM flag and channel values
                        // stay in effect for later API calls until another login resets them.
                        BaseApi.oemLogin = true;
                        String channel = channelId.equals("") ? "null" : channelId;
                        BaseApi.registerChannel = channelId.equals("") ? "null" : channelId;
                        BaseApi.installChannel = channel;
                        BaseApi.businessId = "null";
                        // Passes this handler as the callback, so the token reaches this class's
                        // onComplete once the SDK delivers the login result.
                        auth.authAgent.login(activity, this);
                        return;
                    }
                }
            } catch (Throwable e) {
                SdkLog.errorWithCause("openSDK_LOG.QQAuth", "-->login get channel id exception.", e);
                e.printStackTrace();
            }
            SdkLog.verbose("openSDK_LOG.QQAuth", "-->login channelId is null ");
            // Cleared explicitly because the static flag may still be true from an earlier OEM
            // login in the same process.
            BaseApi.oemLogin = false;
            auth.authAgent.login(activity, this);
        } else {
            // A fresh ShareUserInfo is enough here because fetchUserInfo fills uid from the stored
            // token.
            fetchUserInfo(new ShareUserInfo());
        }
    }

    /**
     * Asks the server for the logged-in user's profile and reports through handleSuccess. With no
     * SDK instance or no valid session it returns without reporting anything.
     */
    public final void fetchUserInfo(final ShareUserInfo userInfo) {
        if (tencent != null && tencent.isSessionValid()) {
            AuthToken token = tencent.auth.token;
            // Overwrites any uid set by the caller; the token's openId is the value reported.
            userInfo.uid = token.openId;

            // Because the login itself has already succeeded, every branch reports code 1, and
            // only the user info and message differ when the profile lookup fails.
            ResultCallback callback = new ResultCallback() {

                @Override
                public void onError(ShareResult result) {
                    if (userInfo != null) {
                        handleSuccess(1, platformId + " 登录成功,获取用户信息失败", null);
                    }
                }

                @Override
                public void onCancel() {
                    if (userInfo != null) {
                        handleSuccess(1, platformId + " 登录成功,获取用户信息失败", null);
                    }
                }

                // The user info JSON arrives here. A missing field throws JSONException, which
                // still reports code 1, without user info.
                @Override
                public void onComplete(Object response) {
                    if (userInfo != null) {
                        // The cast assumes the profile response is a JSONObject.
                        JSONObject object = (JSONObject) response;

                        try {
                            // Each getString throws when its key is absent, so all five fields and
                            // gender must be present. Fields read before a missing one stay set on
                            // userInfo, but null is reported.
                            userInfo.nickName = object.getString("nickname");
                            userInfo.avatarBig = object.getString("figureurl_qq_2");
                            userInfo.avatarSmall = object.getString("figureurl_qq_1");
                            userInfo.city = object.getString("city");
                            userInfo.province = object.getString("province");

                            String gender = object.getString("gender");
                            // 1 for male, 2 otherwise
                            userInfo.gender = !"\u7537".equals(gender) && !"m".equals(gender) ? 2 : 1;
                            handleSuccess(1, platformId + " 登录成功", userInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handleSuccess(1, platformId + " 登录成功,获取用户信息失败", null);
                        }
                    }
                }
            };
            // The request is built from the current token, and its result reaches callback through
            // an ApiListener bound to this api.
            BaseApi api = new ServiceAdapter(token);
            Bundle bundle = api.buildParams();
            BaseApi.ApiListener apiListener = api.new ApiListener(callback);
            // The GET runs asynchronously, so the callbacks above fire after fetchUserInfo has
            // returned.
            HttpRequest.requestAsync(api.token, AppContext.context, "user/get_simple_userinfo", bundle, "GET",
                    apiListener);
        }

    }

    @Override
    public final void share(Activity activity, ShareParams params) {
        Bundle shareParams = params.extras;
        if (shareParams == null) {
            if (null != listener){
                listener.onError();
            }
            if (this.activity != null){
                this.activity.finish();
                this.activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
            return;
        }
        int shareType = shareParams.getInt("type_key");
        int themeType = params.shareType;
        if (1 == shareType) {
            // themeType 2 maps to req_type 5 and every other theme to 1; for example themeType 3
            // gives req_type 1.
            if (2 == themeType) {
                shareParams.putInt("req_type", 5);
            } else {
                shareParams.putInt("req_type", 1);
            }

            int imageType = params.imageType;
            // imageType 1 is sent as a local path and 2 as a remote URL. Any other value aborts
            // only for themes 2 and 3; other themes continue with no image key.
            if (1 == imageType) {
                shareParams.putString("imageLocalUrl", params.imagePath);
            } else if (2 == imageType) {
                shareParams.putString("imageUrl", params.imagePath);
            } else {
                if (2 == themeType || 3 == themeType) {
                    new StringBuilder("share image type [").append(imageType).append("] not support");
                    if (null != listener){
                        listener.onError();
                    }
                    if (this.activity != null){
                        this.activity.finish();
                        this.activity = null;
                    }
                    ShareManager.getInstance(context).removePlatform(platformId);
                    return;
                }
            }
            shareParams.putString("title", params.title);
            shareParams.putString("summary", params.text);
            shareParams.putString("targetUrl", params.url);
            // The Bundle's appName comes from params.mimeType.
            shareParams.putString("appName", params.mimeType);
            SdkLog.info("openSDK_LOG.Tencent", "shareToQQ()");
            // The QQ share result comes back through uiListener, which reports success or aborts.
            new QqShare(tencent.auth.token).share(activity, shareParams, uiListener);
        } else if (2 == shareType) {
            if (2 == themeType) {
                shareParams.putInt("req_type", 5);
            } else {
                shareParams.putInt("req_type", 1);
            }

            shareParams.putString("title", params.title);
            shareParams.putString("summary", params.text);
            shareParams.putString("targetUrl", params.url);
            // Qzone receives a list with at most one image. An empty path gives an empty list,
            // which shareToQzone treats as having no images when it checks title and target URL.
            ArrayList<String> imageArr = new ArrayList<String>();
            if (!TextUtils.isEmpty(params.imagePath)) {
                imageArr.add(params.imagePath);
            }
            shareParams.putStringArrayList("imageUrl", imageArr);
            shareToQzone(activity, shareParams, uiListener);
        } else {
            if (null != listener){
                listener.onError();
            }
            if (this.activity != null){
                this.activity.finish();
                this.activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
        }
    }

    /**
     * Reads the prepared Bundle back, checks it against the rules for its req_type, updates the
     * Bundle, then picks a send path by the installed QQ version. Each failed check goes through
     * rejectQzoneShare and returns, so at most one result path runs.
     */
    private void shareToQzone(Activity activity, Bundle params, ResultCallback callback) {
        SdkLog.info("openSDK_LOG.Tencent", "shareToQzone()");
        QzoneShare qzoneShare = new QzoneShare(tencent.auth.token);
        SdkLog.info("openSDK_LOG.QzoneShare", "shareToQzone() -- start");
        String title = params.getString("title");
        String summary = params.getString("summary");
        String targetUrl = params.getString("targetUrl");
        ArrayList<String> imageUrls = params.getStringArrayList("imageUrl");
        // The device's app name is preferred over the Bundle's; a name longer than 20 characters
        // is cut to 20 and gets "...", so a 25-character name becomes 23 characters.
        String appName = SdkUtils.getAppName(activity);
        if (appName == null) {
            appName = params.getString("appName");
        } else if (appName.length() > 20) {
            appName = appName.substring(0, 20) + "...";
        }
        // Maps req_type to the share type string: 1 gives "1", 5 gives "2", 6 gives "4", and any
        // other value gives "1".
        int reqType = params.getInt("req_type");
        String typeValue;
        if (reqType == 1) {
            typeValue = "1";
        } else if (reqType == 5) {
            typeValue = "2";
        } else if (reqType == 6) {
            typeValue = "4";
        } else {
            typeValue = "1";
        }
        qzoneShare.shareType = typeValue;

        if (reqType == 1) {
            // A req_type 1 share must carry a target URL and a title, which the checks below
            // enforce.
            qzoneShare.needTargetUrl = true;
            qzoneShare.needTitle = true;
        } else if (reqType == 5) {
            // Since share sets req_type 5 whenever themeType is 2, a Qzone share with that theme
            // is rejected here.
            rejectQzoneShare(qzoneShare,
                    "shareToQzone() error--end\u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b",
                    "shareToQzone() \u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b");
            return;
        } else if (reqType == 6) {
            if (SdkUtils.isQqVersionBelow(activity, "5.0.0")) {
                rejectQzoneShare(qzoneShare, "-->shareToQzone, app share is not support below qq5.0.",
                        "shareToQzone, app share is not support below qq5.0.");
                return;
            }
            targetUrl = String.format("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=%1$s&from=%2$s&isOpenAppID=1",
                    qzoneShare.token.appId, "mqq");
            params.putString("targetUrl", targetUrl);
        } else {
            if (SdkUtils.isEmpty(title) && SdkUtils.isEmpty(summary)) {
                if (imageUrls != null && imageUrls.size() != 0) {
                    qzoneShare.needTargetUrl = false;
                } else {
                    title = "\u6765\u81ea" + appName + "\u7684\u5206\u4eab";
                    qzoneShare.needTargetUrl = true;
                }
            } else {
                qzoneShare.needTargetUrl = true;
            }
            qzoneShare.needTitle = true;
        }

        // With no SD card, only QQ 4.5.0 or newer is accepted.
        if (!SdkUtils.hasSdCard() && SdkUtils.isQqVersionBelow(activity, "4.5.0")) {
            rejectQzoneShare(qzoneShare, "shareToQzone() sdcard is null--end",
                    "\u5206\u4eab\u56fe\u7247\u5931\u8d25\uff0c\u68c0\u6d4b\u4e0d\u5230SD\u5361!");
            return;
        }
        // When a target URL is needed it must be non-empty and pass SdkUtils.isValidUrl; either
        // failure is reported with its own message.
        if (qzoneShare.needTargetUrl) {
            if (TextUtils.isEmpty(targetUrl)) {
                rejectQzoneShare(qzoneShare, "shareToQzone() targetUrl null error--end",
                        "targetUrl\u4e3a\u5fc5\u586b\u9879\uff0c\u8bf7\u8865\u5145\u540e\u5206\u4eab");
                return;
            }
            if (!SdkUtils.isValidUrl(targetUrl)) {
                rejectQzoneShare(qzoneShare, "shareToQzone() targetUrl error--end", "targetUrl\u6709\u8bef");
                return;
            }
        }
        if (qzoneShare.needTitle && SdkUtils.isEmpty(title)) {
            rejectQzoneShare(qzoneShare, "shareToQzone() title is null--end", "shareToQzone() title is null");
            return;
        }

        // Only the Bundle gets the truncated text; the local title and summary keep their full
        // values. Titles are limited to 200 characters and summaries to 600.
        if (!SdkUtils.isEmpty(title) && title.length() > 200) {
            params.putString("title", SdkUtils.truncate(title, 200));
        }
        if (!SdkUtils.isEmpty(summary) && summary.length() > 600) {
            params.putString("summary", SdkUtils.truncate(summary, 600));
        }
        // Writes the resolved app name back, replacing the value share copied from mimeType.
        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        if (imageUrls != null && imageUrls.size() != 0) {
            // Keep only entries that are URLs or local files.
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                if (!SdkUtils.isValidUrl(imageUrl) && !SdkUtils.isLocalFile(imageUrl)) {
                    // Stepping i back after a removal rechecks the entry that moved into this
                    // slot; for [bad, good], index 0 is removed, i becomes -1, and the loop then
                    // checks good at index 0.
                    imageUrls.remove(i);
                    i--;
                }
            }
            // A list whose entries were all invalid is rejected rather than sent without images.
            if (imageUrls.size() == 0) {
                rejectQzoneShare(qzoneShare, "shareToQzone() MSG_PARAM_IMAGE_URL_FORMAT_ERROR--end",
                        "shareToQzone() \u975e\u6cd5\u7684\u56fe\u7247\u5730\u5740!");
                return;
            }
            params.putStringArrayList("imageUrl", imageUrls);
        }
        // For QQ 4.6.0 or newer, images are processed on a new thread and the result reaches
        // ImageCallback through a Handler on the main looper, which holds the callback and Bundle
        // for the actual share.
        if (!SdkUtils.isQqVersionBelow(activity, "4.6.0")) {
            SdkLog.info("openSDK_LOG.QzoneShare", "shareToQzone() qqver greater than 4.6.0");
            ImageCallback imageCallback = new ImageCallback(qzoneShare, callback, params, activity);
            SdkLog.verbose("openSDK_LOG.AsynScaleCompressImage", "batchScaleCompressImage");
            // With no image list, ImageCallback is invoked directly on the calling thread.
            if (imageUrls == null) {
                imageCallback.onImagesReady(1, null);
            } else {
                ImageHandler handler = new ImageHandler(activity.getMainLooper(), imageCallback);
                new Thread(new ImageTask(imageUrls, handler)).start();
            }
        } else if (RequestCodes.compareVersion(activity, "4.2.0") >= 0
                && RequestCodes.compareVersion(activity, "4.6.0") < 0) {
            SdkLog.warn("openSDK_LOG.QzoneShare", "shareToQzone() qqver between 4.2.0 and 4.6.0, will use qqshare");
            QqShare qqShare = new QqShare(qzoneShare.token);
            if (imageUrls != null && imageUrls.size() > 0) {
                String firstImage = imageUrls.get(0);
                if (reqType == 5 && !SdkUtils.isLocalFile(firstImage)) {
                    rejectQzoneShare(qzoneShare,
                            "shareToQzone()\u624bQ\u7248\u672c\u8fc7\u4f4e\uff0c\u7eaf\u56fe\u5206\u4eab\u4e0d\u652f\u6301\u7f51\u8def\u56fe\u7247",
                            "shareToQzone()\u624bQ\u7248\u672c\u8fc7\u4f4e\uff0c\u7eaf\u56fe\u5206\u4eab\u4e0d\u652f\u6301\u7f51\u8def\u56fe\u7247");
                    return;
                }
                params.putString("imageLocalUrl", firstImage);
            }
            // cflag is added only when the installed QQ is 4.5.0 or newer.
            if (!SdkUtils.isQqVersionBelow(activity, "4.5.0")) {
                params.putInt("cflag", 1);
            }
            qqShare.share(activity, params, callback);
        } else {
            SdkLog.warn("openSDK_LOG.QzoneShare", "shareToQzone() qqver below 4.2.0, will show download dialog");
            new DownloadDialog(activity, qzoneShare.getDownloadUrl(), qzoneShare.token).show();
        }
        // Logged only by paths that did not reject and return.
        SdkLog.info("openSDK_LOG.QzoneShare", "shareToQzone() --end");
    }

    /**
     * Runs the abort sequence before logging, then sends a stats report with the token's appId,
     * the current elapsedRealtime and the report message.
     */
    private void rejectQzoneShare(QzoneShare qzoneShare, String logMessage, String reportMessage) {
        abortShare();
        SdkLog.error("openSDK_LOG.QzoneShare", logMessage);
        StatReporter.getInstance().report(1, "SHARE_CHECK_SDK", qzoneShare.token.appId, String.valueOf(4),
                SystemClock.elapsedRealtime(), reportMessage);
    }

    /**
     * Nulling activity after finish keeps a later error path from finishing the same activity
     * again.
     */
    private void abortShare() {
        if (null != listener){
            listener.onError();
        }
        if (activity != null){
            activity.finish();
            activity = null;
        }
        ShareManager.getInstance(context).removePlatform(platformId);
    }

    @Override
    public final void onError(ShareResult result) {
        if (null != listener){
            listener.onError();
        }
        if (activity != null){
            activity.finish();
            activity = null;
        }
        ShareManager.getInstance(context).removePlatform(platformId);
    }

    @Override
    public final void onCancel() {
        // Cancellation is handled entirely by SharePlatform.
        super.onCancel();
    }

    @Override
    public final void onComplete(Object response) {
        if (null == response) {
            handleSuccess(-1, platformId + " 返回为null，登录失败", null);
            return;
        }

        JSONObject object = (JSONObject) response;
        if (object == null || object.length() == 0) {
            handleSuccess(-1, platformId + " 返回为空,登录失败", null);
            return;
        }

        final ShareUserInfo userInfo = new ShareUserInfo();

        try {
            // getString throws when a key is missing; the catch below still lets fetchUserInfo
            // run. If no token was stored and the session is still not valid, fetchUserInfo
            // returns without reporting.
            String token = object.getString("access_token");
            String expires = object.getString("expires_in");
            String openId = object.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                // The token and openId are stored only when all three values are non-empty, so a
                // partial response leaves the previous session untouched.
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
            // fetchUserInfo replaces this uid with the openId from the stored token.
            userInfo.uid = openId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchUserInfo(userInfo);
    }

    /**
     * Share callbacks: onComplete carries the successful share payload and reports success with
     * code 1, while onError carries a failure and aborts.
     */
    final class ResultListener implements ResultCallback {

        @Override
        public void onError(ShareResult result) {
            if (null != listener){
                listener.onError();
            }
            if (activity != null){
                activity.finish();
                activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
        }

        @Override
        public void onCancel() {
            // Share cancellation goes through the outer handler's onCancel and so on to
            // SharePlatform.
            QqLoginHandler.this.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            // The share response is ignored; success is reported with code 1 and no user info.
            handleSuccess(1, platformId + "分享成功", null);
        }

    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ResultCallback callback = uiListener;
        SdkLog.info("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode + ", resultcode = "
                + resultCode + ", data = null ? " + (data == null) + ", listener = null ? " + (callback == null));
        UiListenerManager manager = UiListenerManager.getInstance();
        SdkLog.info("openSDK_LOG.UIListenerManager", "onActivityResult req=" + requestCode + " res=" + resultCode);
        String action = RequestCodes.actionFor(requestCode);
        ResultCallback registered;
        if (action == null) {
            SdkLog.error("openSDK_LOG.UIListenerManager", "getListner action is null! rquestCode=" + requestCode);
            registered = null;
        } else {
            registered = manager.getListener(action);
        }
        if (registered == null) {
            if (callback == null) {
                SdkLog.error("openSDK_LOG.UIListenerManager", "onActivityResult can't find the listener");
                return;
            }
            // For these three request codes the fallback is still used; the messages are only
            // logged.
            if (requestCode == 11101) {
                SdkLog.error("openSDK_LOG.UIListenerManager",
                        "\u767b\u5f55\u7684\u63a5\u53e3\u56de\u8c03\u4e0d\u80fd\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
            } else if (requestCode == 11105) {
                SdkLog.error("openSDK_LOG.UIListenerManager",
                        "Social Api \u7684\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
            } else if (requestCode == 11106) {
                SdkLog.error("openSDK_LOG.UIListenerManager",
                        "Social Api \u7684H5\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728");
            }
        } else {
            callback = registered;
        }
        // Any result code other than RESULT_OK skips to onCancel at the end.
        if (resultCode == Activity.RESULT_OK) {
            // An OK result without an Intent is reported as error -6.
            if (data == null) {
                callback.onError(new ShareResult(-6, "onActivityResult intent data is null.",
                        "onActivityResult intent data is null.", 1));
                return;
            }
            String keyAction = data.getStringExtra("key_action");
            if ("action_login".equals(keyAction)) {
                // A missing error code reads as 0, which is treated as success.
                int errorCode = data.getIntExtra("key_error_code", 0);
                if (errorCode == 0) {
                    String response = data.getStringExtra("key_response");
                    if (response != null) {
                        try {
                            callback.onComplete(SdkUtils.parseJson(response));
                            return;
                        } catch (JSONException e) {
                            callback.onError(new ShareResult(-4,
                                    "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u6709\u8bef!", response, 1));
                            SdkLog.errorWithCause("openSDK_LOG.UIListenerManager",
                                    "OpenUi, onActivityResult, json error", e);
                            return;
                        }
                    }
                    SdkLog.verbose("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onComplete");
                    // A login with error code 0 and no response still goes to onComplete, with an
                    // empty JSONObject. The handler's own onComplete treats an empty object as a
                    // failed login.
                    callback.onComplete(new JSONObject());
                    return;
                }
                SdkLog.error("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onError = " + errorCode);
                String errorMessage = data.getStringExtra("key_error_msg");
                String errorDetail = data.getStringExtra("key_error_detail");
                callback.onError(new ShareResult(errorCode, errorMessage, errorDetail, 1));
                return;
            }
            // Actions other than login and share are decoded like login: a non-zero error code
            // gives onError, a missing response gives an empty JSONObject, and malformed JSON
            // gives error -4.
            if (!"action_share".equals(keyAction)) {
                int errorCode = data.getIntExtra("key_error_code", 0);
                if (errorCode != 0) {
                    String errorMessage = data.getStringExtra("key_error_msg");
                    String errorDetail = data.getStringExtra("key_error_detail");
                    callback.onError(new ShareResult(errorCode, errorMessage, errorDetail, 1));
                    return;
                }
                String response = data.getStringExtra("key_response");
                if (response == null) {
                    callback.onComplete(new JSONObject());
                    return;
                }
                try {
                    callback.onComplete(SdkUtils.parseJson(response));
                } catch (JSONException e) {
                    callback.onError(new ShareResult(-4,
                            "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u6709\u8bef!", response, 1));
                }
                return;
            }
            // Share results use the "result" and "response" extras instead of the key_ extras.
            // "cancel" falls through to onCancel, "error" gives error -6, and "complete" parses
            // the response.
            String result = data.getStringExtra("result");
            String response = data.getStringExtra("response");
            if (!"cancel".equals(result)) {
                if ("error".equals(result)) {
                    callback.onError(new ShareResult(-6, "unknown error",
                            response + "", 1));
                    return;
                }
                if ("complete".equals(result)) {
                    try {
                        // A complete result with no response is passed on as a default object with
                        // ret 0.
                        callback.onComplete(new JSONObject(response == null ? "{\"ret\": 0}" : response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(new ShareResult(-4, "json error",
                                response + "", 1));
                    }
                }
                // A result value other than cancel, error or complete returns without calling any
                // callback.
                return;
            }
        }
        // Reached for any non-OK result code and for a share whose result is "cancel".
        callback.onCancel();
    }

}
