/*
 * Runs in-app updates for a bound application: a lazily built singleton keeps the checker's
 * answer, tracks started activities in a static stack and chooses between silent and dialog-driven
 * updates. checkUpdate chains stages that validate and mark the run busy, fetch update info on an
 * io thread, ask the user through a dialog while the pipeline is paused, reuse a matching local
 * APK, download a new one with resume support, and then install it. Planned early exits are
 * UpdateExceptions whose code the error consumer turns into a toast, a dismissal, an install or a
 * retry. bindApplication must run before checkUpdate or getTopActivity, which throw otherwise.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.util.LibUtils;

import app.info.AppInfo;
import checker.UpdateChecker;
import dialogs.ButtonDialog;
import dialogs.ButtonDialogFragment;
import dialogs.DialogHolder;
import dialogs.IndexedCallback;
import dialogs.ToastHolder;
import dialogs.UpdateDialogFragment;
import dialogs.ValueCallback;
import exceptions.UpdateException;
import flow.ConsumerPair;
import flow.Pipeline;
import flow.Just;
import flow.MapOperator;
import flow.Mapper;
import flow.Observable;
import flow.ResultConsumer;
import flow.SchedulerOperator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.FileUtils;
import util.NetworkUtils;

/**
 * Fields the pipeline stages read and write from the main and io threads are volatile so each
 * thread sees the latest value.
 */
public final class UpdateManager {
    //验证是否绑定
    public volatile boolean bound;
    //界面持有者
    public volatile UiHolder uiHolder;

    //更新信息
    public volatile AppInfo updateInfo;
    //是否需要静默更新
    public volatile boolean needsSilentUpdate;
    /**
     * Only element 0 is used here: 1 means idle and checkUpdate stores 18, whose bit 2 (18 & 2 =
     * 2) makes a second call fail with code 1, while 1 & 2 = 0 lets a run start;
     * handleBackgroundUpdate compares it with 10.
     */
    public volatile int[] updateState = {1, 1};


    //安装相关
    public File pendingInstallFile;
    /**
     * Filled by installApk only for forced updates in the foreground, with the top activity and
     * the file being installed.
     */
    public InstallTarget installTarget = new InstallTarget();

    //上下文环境
    public Context appContext;
    /**
     * Set by onActivitiesChanged when the activity stack empties; while true, installApk only
     * parks the file in pendingInstallFile.
     */
    public boolean inBackground;

    public static volatile UpdateManager sInstance;
    /**
     * Static and raw-typed; getTopActivity takes its last element as the foreground activity and
     * onActivitiesChanged reads its size.
     */
    public static LinkedList activityStack = new LinkedList<>();

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock ensures only one instance is created.
     */
    public static UpdateManager getInstance() {
        if (null == sInstance) {
            synchronized (UpdateManager.class) {
                if (null == sInstance) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    public UpdateManager() {
        new HashSet<>();
    }

    /**
     * Same double-checked pattern on the class lock, so bindApplication and stages on different
     * threads share one holder.
     */
    public final UiHolder getUiHolder() {
        if (null == uiHolder) {
            synchronized (UpdateManager.class) {
                if (null == uiHolder) {
                    uiHolder = new UiHolder();
                }
            }
        }
        return uiHolder;
    }

    /**
     * The update info of the last check, or null before one; never touches the network.
     */
    public final AppInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Binds the manager to the application: keeps its context and tracks its started activities.
     * Call once from Application.onCreate, before checkUpdate.
     */
    public final void bindApplication(Application application) {
        // The application context is what dialogs and toasts fall back to when no activity is on
        // the stack.
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ActivityTracker(this));
        getUiHolder().updateChecker = new ServerUpdateChecker(appContext);
        // Set last, so code that checks bound and finds it true also finds the checker installed.
        bound = true;
    }

    /**
     * Runs the checker the first time (network: call it off the main thread) and keeps its answer.
     */
    public final AppInfo loadUpdateInfo() {
        // The unlocked read skips the lock once an answer exists; inside the lock the checker runs
        // only while no answer is stored, and a null answer is not kept, so the next call asks the
        // checker again.
        AppInfo lastUpdateInfo;
        if (null != updateInfo) {
            lastUpdateInfo = updateInfo;
        } else {
            synchronized (this) {
                if (updateInfo != null) {
                    lastUpdateInfo = updateInfo;
                } else {
                    updateInfo = getUiHolder().updateChecker.getInfo();
                    lastUpdateInfo = updateInfo;
                }
            }
        }
        return lastUpdateInfo;
    }

    /**
     * Builds <external files dir>/updater/apk/download, creating missing levels on every call;
     * temp and final APKs of a download live here and the fourth stage scans it for reusable
     * files.
     */
    public final File getDownloadDir() {
        final File dir = appContext.getExternalFilesDir(null);
        File updaterDir = new File(dir, "updater");
        if (!updaterDir.exists()) {
            updaterDir.mkdirs();
        }
        File apkDir = new File(updaterDir, "apk");
        apkDir.mkdirs();
        File pathDir = new File(apkDir, "download");
        pathDir.mkdirs();
        return pathDir;
    }

    /**
     * && binds tighter than ||, so flag 1 alone allows a silent update, flag 2 only when
     * NetworkUtils reports type 2, and flag 4 only on type 6; flags 2 and 4 with type 2 give true.
     */
    public final boolean shouldSilentUpdate() {
        return getUiHolder().hasFlag(1)
                || getUiHolder().hasFlag(2) && 2 == NetworkUtils.getNetworkType(appContext)
                || getUiHolder().hasFlag(4) && 6 == NetworkUtils.getNetworkType(appContext);
    }

    public final Activity getTopActivity() {
        if (!bound) {
            throw new IllegalStateException("You must call bindApplication first");
        }
        // An empty stack yields null; callers then build their dialogs from appContext.
        int count = activityStack.size();
        if (count <= 0) return null;

        return (Activity) activityStack.get(count - 1);
    }


    /**
     * 检查更新
     *
     * @param showProgress 是否显示检查更新界面 {@link ProgressDialogFragment}
     * @param callback     检查更新回调
     */
    public final void checkUpdate(final boolean showProgress, final UpdateCallback callback) {
        // Throws synchronously before any stage is built, so an unbound manager never touches
        // updateState.
        if (!bound) {
            throw new IllegalStateException("未绑定应用,请先绑定应用");
        }
        final UpdateManager self = this;
        // The showProgress flag is the first item and travels as a Boolean until the second stage
        // wraps it in an UpdateRequest.
        Observable source = new Just<>(showProgress).subscribeOn(Schedulers.io());
        source = new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        Boolean value = (Boolean) o;
                        LibUtils.logInfo("check update config...");
                        UpdateChecker updateChecker = self.getUiHolder().updateChecker;
                        // A missing checker ends the run with code 9 before the busy test, so the
                        // state is still untouched; the handler writes 1 anyway.
                        boolean valid = null != updateChecker;
                        if (!valid) {
                            LibUtils.logError(String.format("'mUpdateChecker' CAN NOT BE empty but result is mUpdateChecker[%1$s]", null == updateChecker ? "null" : updateChecker.toString()));
                        }
                        if (!valid) {
                            throw new UpdateException(9, "必要参数缺失", value, null);
                        }
                        LibUtils.logInfo("check update was done");

                        LibUtils.logInfo("check is busy...");
                        // Code 1 is the only rejection whose handler leaves updateState alone, so
                        // the run already in progress keeps its busy mark.
                        boolean busy = 2 == (2 & self.updateState[0]);
                        if (busy) {
                            throw new UpdateException(1, "正在检查更新", value, null);
                        }
                        LibUtils.logInfo("check is busy was done");

                        // Marks the run busy; every consumer branch except code 1 writes 1 back.
                        self.updateState[0] = 18;
                        if (value) {
                            //展示数据加载界面
                            DialogHolder progressDialog = self.getUiHolder().progressDialog;
                            Activity top;
                            // A null dialog becomes an IllegalArgumentException, which reaches the
                            // error consumer's non-UpdateException branch and resets the state.
                            Context context = null == (top = self.getTopActivity()) ? self.appContext : top;
                            ButtonDialog dialog = progressDialog.getOrCreateDialog(context);
                            if (dialog == null) {
                                throw new IllegalArgumentException("The context pass to dialog should be activity context");
                            }
                            // Not cancelable, so the progress dialog stays up until the third
                            // stage or an error handler dismisses it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setMessage("正在检查更新...");
                            dialog.show();
                        }
                        return value;
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
        source = new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        Boolean value = (Boolean) o;
                        AppInfo updateInfo;
                        //检查更新
                        LibUtils.logInfo("check has update...");
                        // Blocking work stays on the io scheduler; after the first non-null answer
                        // loadUpdateInfo returns the cached AppInfo, so later checks do not
                        // refresh it.
                        updateInfo = self.loadUpdateInfo();
                        LibUtils.logInfo("check update done");
                        // interactive starts as the showProgress flag and is forced to TRUE once
                        // the confirm dialog is shown.
                        return new UpdateRequest<>(value, updateInfo);
                    }
                }
        ).subscribeOn(Schedulers.io());
        source = new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        UpdateRequest value = (UpdateRequest) o;
                        // No info ends the run with code 2; the handler dismisses the progress
                        // dialog and toasts only when showToast is set.
                        if (null == value.updateInfo) {
                            throw new UpdateException(2, "检查更新失败", (Boolean) value.interactive, null);
                        }
                        //如果当前已是最新
                        if (!((AppInfo) value.updateInfo).isNewer()) {
                            // The callback fires on both the up-to-date and the newer path, before
                            // any dialog appears, so it marks a finished check rather than a
                            // finished update.
                            if (null != callback) {
                                callback.onComplete();
                            }
                            throw new UpdateException(3, "当前已是最新", (Boolean) value.interactive, null);
                        }
                        if (null != callback) {
                            callback.onComplete();
                        }
                        //如果返回应用指定强制更新
                        boolean forceUpdate = ((AppInfo) value.updateInfo).isForceUpdate();
                        //如果没有指定强制显示且允许后台更新
                        if (!(Boolean) value.interactive && !forceUpdate && self.shouldSilentUpdate()) {
                            LibUtils.logInfo("silence update");
                        } else {
                            //隐藏检查更新界面
                            Dialog dialog = self.getUiHolder().progressDialog.getOrCreateDialog(null);
                            // The progress dialog is dismissed only when one exists and is
                            // showing, which happens when showProgress was true.
                            if (dialog != null ? dialog.isShowing() : false) {
                                self.getUiHolder().progressDialog.dismissDialog();
                            }
                            //展示确认更新界面
                            value.interactive = Boolean.TRUE;
                            UpdateDialogFragment updateDialog = self.getUiHolder().updateDialog;
                            // A forced update makes the confirm dialog non-cancelable, and further
                            // down the negative button is left out.
                            boolean cancelable = !forceUpdate;
                            Dialog shownDialog = updateDialog.getOrCreateDialog(null);
                            // An existing dialog gets cancelability directly; otherwise it is
                            // stored in backgroundUpdate, which setCancelable reads after the
                            // dialog is created below.
                            if (shownDialog != null) {
                                shownDialog.setCancelable(cancelable);
                            } else {
                                updateDialog.backgroundUpdate = cancelable;
                            }
                            // Both callbacks capture this request and the pipeline so the user's
                            // answer can resume it with the same UpdateRequest;
                            // handleBackgroundUpdate shows the pattern, unpausing and emitting it
                            // again.
                            self.getUiHolder().updateDialog.cancelCallback = new UpdateCancelCallback(self, forceUpdate, value, pipeline);
                            self.getUiHolder().updateDialog.clickCallback = new UpdateDialogCallback(self, forceUpdate, value, pipeline);
                            UpdateDialogFragment confirmDialog = self.getUiHolder().updateDialog;
                            Activity top = self.getTopActivity();
                            Context context = null == top ? self.appContext : top;
                            AppInfo task = (AppInfo) value.updateInfo;
                            ButtonDialog buttonDialog = confirmDialog.getOrCreateDialog(context);
                            if (buttonDialog == null) {
                                throw new IllegalArgumentException("The context pass to dialog should be activity context");
                            }
                            buttonDialog.setTitle(task.getTitle());
                            buttonDialog.setOnCancelListener(confirmDialog);
                            buttonDialog.setCanceledOnTouchOutside(false);
                            buttonDialog.setCancelable(confirmDialog.backgroundUpdate);
                            buttonDialog.setMessage(task.getMessage());
                            if (!task.isForceUpdate()) {
                                buttonDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再说", confirmDialog);
                            }
                            buttonDialog.setButton(DialogInterface.BUTTON_POSITIVE, "升级", confirmDialog);
                            buttonDialog.show();
                            //等待用户确认安装
                            pipeline.setPaused(true);
                        }
                        // On the silent path the pipeline was never paused, so the request moves
                        // on at once; on the dialog path it waits for a callback to emit it.
                        return value;
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
        source = new SchedulerOperator<>(new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        UpdateRequest value = (UpdateRequest) o;
                        // cancelled is set by handleBackgroundUpdate before it re-emits; code 8
                        // carries the request and its handler only dismisses the update dialog and
                        // resets the state.
                        if ((Boolean) value.cancelled) {
                            //更新被取消 停止执行
                            throw new UpdateException(8, "更新被取消", (Boolean) value.interactive, value);
                        }
                        LibUtils.logInfo("check local update file...");
                        //如果缓存了更新文件路径
                        File file = null;
                        // A path saved by an earlier run is tried first and used only if the file
                        // still exists.
                        if (!TextUtils.isEmpty(((AppInfo) value.updateInfo).getFilePath())) {
                            file = new File(((AppInfo) value.updateInfo).getFilePath());
                        }
                        //如果没有匹配缓存路径文件 则匹配备选路径文件
                        if (null == file || !file.exists()) {
                            final Context context = self.appContext;
                            final AppInfo info = (AppInfo) value.updateInfo;

                            // Otherwise the download folder is scanned; only names ending in .apk
                            // are considered and the first match ends the loop.
                            File dir = self.getDownloadDir();
                            if (dir.exists() && dir.isDirectory()) {
                                File[] files = dir.listFiles();
                                if (null != files && files.length > 0) {
                                    for (File f : files) {
                                        final String packageName = info.getPackageName();
                                        final String versionName = info.getVersionName();
                                        final boolean anyApk = self.getUiHolder().anyApk;

                                        if (!f.getName().toLowerCase().endsWith(".apk")) {
                                            continue;
                                        }
                                        //如果未设定任意apk且文件命名为目标格式
                                        if (!anyApk && f.getName().toLowerCase().equals("update_" + packageName + "_" + versionName + ".apk")) {
                                            file = f;
                                            break;
                                        }
                                        //获取文件信息
                                        final PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                                        boolean matchPackage = false;
                                        if (null != packageInfo) {
                                            final String targetPackageName = packageInfo.applicationInfo.packageName;
                                            final String targetVersionName = packageInfo.versionName;
                                            //如果包名不一致
                                            if (!packageName.equalsIgnoreCase(targetPackageName)) {
                                                matchPackage = false;
                                            }
                                            //如果没有填写版本号
                                            else if (TextUtils.isEmpty(versionName)) {
                                                matchPackage = false;
                                            }
                                            //如果版本号不一致
                                            else if (!versionName.equals(targetVersionName)) {
                                                matchPackage = false;
                                            } else {
                                                matchPackage = true;
                                            }
                                        }
                                        if (matchPackage) {
                                            file = f;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // A found file cuts the rest short: its path is cached on the AppInfo and
                        // code 4 carries the File to the handler, which installs it instead of
                        // downloading.
                        if (file != null && file.exists()) {
                            //更新缓存路径
                            ((AppInfo) value.updateInfo).setFilePath(file.getAbsolutePath());
                            throw new UpdateException(4, "找到本地匹配的文件，提前结束流程", (Boolean) value.interactive, file);
                        }
                        LibUtils.logInfo("check local update done");
                        return value;
                    }
                }
        ), AndroidSchedulers.mainThread());
        source = new SchedulerOperator<>(new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        UpdateRequest value = (UpdateRequest) o;
                        ((AppInfo) value.updateInfo).resetState();
                        return value;
                    }
                }
        ), AndroidSchedulers.mainThread());
        source = new SchedulerOperator<>(new MapOperator<>(source,
                new Mapper() {
                    @Override
                    public final Object onMap(Object o, Pipeline pipeline) {
                        UpdateRequest value = (UpdateRequest) o;
                        // For interactive runs UpdateStarter is posted to the main thread before
                        // the blocking download begins, so that UI work does not wait for it.
                        if ((Boolean) value.interactive) {
                            AndroidSchedulers.mainThread().scheduleDirect(new UpdateStarter(self, value));
                        }
                        LibUtils.logInfo("download update file...");
                        String apkName = buildApkName((AppInfo) value.updateInfo);
                        // The .temp suffix keeps a partial file out of the fourth stage's .apk
                        // scan and lets downloadFile resume it from its length.
                        final File file = new File(self.getDownloadDir(), apkName + ".temp");
                        if (downloadFile(self, ((AppInfo) value.updateInfo).getUrl(), file.getAbsolutePath())) {
                            // Success clears the flag that onActivitiesChanged checks; failure
                            // below sets it, so the next return to the foreground can start a
                            // silent check again.
                            self.needsSilentUpdate = false;
                            LibUtils.logInfo("download update was done");
                            final File dstFile = new File(self.getDownloadDir(), apkName);
                            // The finished file takes the name buildApkName produced, which the
                            // fourth stage's name match finds on a later run.
                            file.renameTo(dstFile);
                            FileUtils.delete(file);
                            ((AppInfo) value.updateInfo).onDownloaded();
                            ((AppInfo) value.updateInfo).onCompleted();
                            // interactive is passed on so the success consumer shows the install
                            // dialog only for silent downloads.
                            return new DownloadResult<>((Boolean) value.interactive, dstFile);
                        } else {
                            self.needsSilentUpdate = true;
                            // Code 5: the handler toasts when showToast is set and, for a forced
                            // update, starts checkUpdate again.
                            throw new UpdateException(5, "更新失败", (Boolean) value.interactive, null);
                        }
                    }
                }
        ), AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        // The first consumer handles a finished download; the second handles every error thrown by
        // any stage.
        source.subscribeWith(
                new ConsumerPair<>(
                        new ResultConsumer() {
                            @Override
                            public final void accept(Object o) {
                                DownloadResult value = (DownloadResult) o;
                                LibUtils.logInfo("begin install by user");
                                UpdateDialogFragment updateDialog = self.getUiHolder().updateDialog;
                                updateDialog.dismissDialog();
                                // !interactive: a silent download asks before installing, while a
                                // user who already confirmed gets the installer directly.
                                self.installApk((File) value.file, !(Boolean) value.interactive);
                                // Reset after installApk returns, leaving the manager idle for the
                                // next checkUpdate.
                                self.updateState[0] = 1;
                            }
                        },
                        new ResultConsumer() {
                            @Override
                            public final void accept(Object o) {
                                Throwable value = (Throwable) o;
                                if (value instanceof UpdateException) {
                                    final UpdateException e = (UpdateException) value;
                                    int code = e.code;

                                    LibUtils.logInfo("intercept by:" + e.message);
                                    // Codes match the throw sites above: 1 busy, 2 no info, 3 up
                                    // to date, 4 local file found, 5 download failed, 8 cancelled,
                                    // 9 no checker.
                                    switch (code) {
                                        //检查更新失败
                                        case 2:
                                            DialogHolder progressDialog = self.getUiHolder().progressDialog;
                                            progressDialog.dismissDialog();

                                            if (e.showToast) {
                                                ToastHolder toastHolder = self.getUiHolder().toastHolder;
                                                Context context = self.appContext;
                                                toastHolder.getToast(context).setText("检查更新失败！");
                                                toastHolder.getToast(context).show();
                                            }
                                            self.updateState[0] = 1;
                                            break;
                                        //本地已存在更新文件
                                        case 4:
                                            self.getUiHolder().updateDialog.dismissDialog();
                                            // e.data is the File found in the fourth stage; the
                                            // install dialog appears only when showToast is false.
                                            self.installApk((File) (null != e.data ? e.data : null), !e.showToast);
                                            self.updateState[0] = 1;
                                            break;
                                        //检查是最新版本
                                        case 3:
                                            progressDialog = self.getUiHolder().progressDialog;
                                            progressDialog.dismissDialog();

                                            if (e.showToast) {
                                                ToastHolder toastHolder = self.getUiHolder().toastHolder;
                                                Context context = self.appContext;
                                                toastHolder.getToast(context).setText("当前已是最新～");
                                                toastHolder.getToast(context).show();
                                            }
                                            self.updateState[0] = 1;
                                            break;
                                        //更新过程中发生错误
                                        case 5:
                                            self.getUiHolder().updateDialog.dismissDialog();
                                            if (e.showToast) {
                                                ToastHolder toastHolder = self.getUiHolder().toastHolder;
                                                Context context = self.appContext;
                                                Objects.requireNonNull(toastHolder);
                                                int networkType = NetworkUtils.getNetworkType(context);
                                                // Network types 1 and 7 get the longer message
                                                // asking for a working network; every other type
                                                // gets the short one.
                                                String message = 1 != networkType && 7 != networkType ? "更新失败！" : "更新失败！【请确保网络畅通】";
                                                toastHolder.getToast(context).setText(message);
                                                toastHolder.getToast(context).show();
                                            }
                                            // Reset before the retry so the new run's busy test
                                            // sees 1 and is not rejected with code 1; the retry
                                            // reuses the cached updateInfo.
                                            self.updateState[0] = 1;
                                            if (self.updateInfo.forceUpdate) {
                                                boolean showToast = e.showToast;
                                                self.checkUpdate(showToast, callback);
                                            }
                                            break;
                                        //已经更新过程中
                                        case 1:
                                            // No state change: the run that stored 18 still owns
                                            // the busy mark and clears it on its own exit.
                                            if (e.showToast) {
                                                ToastHolder toastHolder = self.getUiHolder().toastHolder;
                                                Context context = self.appContext;
                                                toastHolder.getToast(context).setText("正在更新中...");
                                                toastHolder.getToast(context).show();
                                            }
                                            break;
                                        //取消更新
                                        case 8:
                                            self.getUiHolder().updateDialog.dismissDialog();
                                            self.updateState[0] = 1;
                                            break;
                                        //缺少必要参数
                                        case 9:
                                            if (e.showToast) {
                                                ToastHolder toastHolder = self.getUiHolder().toastHolder;
                                                Context context = self.appContext;
                                                toastHolder.getToast(context).setText("检查更新失败！");
                                                toastHolder.getToast(context).show();
                                            }
                                            self.updateState[0] = 1;
                                            break;
                                        // Any other code only clears the busy state.
                                        default:
                                            self.updateState[0] = 1;
                                            break;
                                    }
                                } else {
                                    // Other throwables, such as the IllegalArgumentException for a
                                    // missing dialog, also clear the busy state.
                                    self.updateState[0] = 1;
                                }
                            }
                        }
                )
        );
    }

    /**
     * Builds update_<package>_<version>.apk, the pattern the fourth stage matches by name;
     * task.prepare() runs in between, so every call has that side effect.
     */
    public static String buildApkName(AppInfo task) {
        StringBuilder builder = new StringBuilder();
        builder.append("update")
                .append("_")
                .append(task.getPackageName())
                .append("_")
                .append(task.getVersionName());

        task.prepare();

        builder.append(".apk");

        return builder.toString();
    }

    /**
     * Downloads url into path and returns true only when a 2xx response was read to its end
     * without IOException; errors are logged, not thrown, and progress goes to a DownloadProgress
     * built for the manager.
     */
    public static boolean downloadFile(UpdateManager manager, String url, String path) {
        // Every proxy is bypassed unless useSystemProxy is set; connect and read time out after 60 s.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .proxy(manager.getUiHolder().useSystemProxy ? null : Proxy.NO_PROXY)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        final DownloadProgress downloadProgress = new DownloadProgress(manager);

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        Response response = null;

        LibUtils.logInfo("download file url=" + url);

        int exitCode = -1;
        try {
            File dstFile = new File(path);
            long addrOffset = 0;
            Request.Builder request = new Request.Builder().url(url);
            // An existing file resumes: its length becomes the Range start, so 4,000 bytes on disk
            // send bytes=4000-.
            if (dstFile.exists()) {
                addrOffset = dstFile.length();
                request.header("Range", "bytes=" + addrOffset + "-");
            } else {
                dstFile.getParentFile().mkdirs();
            }

            response = httpClient.newCall(request.build()).execute();
            final ResponseBody body = response.body();

            final int responseCode = response.code();
            if (HttpURLConnection.HTTP_PARTIAL != responseCode) {
                // the server sent the whole file: start it again instead of appending
                addrOffset = 0;
            }
            // A non-2xx answer skips the body and leaves exitCode at -1, so the call returns false
            // and the temp file keeps its earlier bytes.
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode < 300) {
                // Total counts resumed bytes plus this body: 4,000 on disk and a 206 body of 6,000
                // give 10,000, so progress stays in whole-file terms.
                final long total = addrOffset + (null == body ? 0 : body.contentLength());
                InputStream rawInputStream = null == body ? null : body.byteStream();
                bis = new BufferedInputStream(rawInputStream);

                long hadRead = 0;
                long less = 0;

                // resume selects append mode; after a non-206 reply addrOffset is 0, so the file
                // is truncated and written from the start.
                final boolean resume = addrOffset > 0;

                try {
                    FileOutputStream fos = new FileOutputStream(dstFile, resume);
                    bos = new BufferedOutputStream(fos);

                    final byte[] buf = new byte[8192];
                    int len;
                    while (-1 != (len = bis.read(buf))) {
                        bos.write(buf, 0, len);
                        // less counts bytes since the last report; with total 10,000,000 a report
                        // fires once more than 100,000 have built up, about every 13 reads of
                        // 8,192 bytes.
                        less += len;
                        hadRead += len;
                        // 每读取约1%报告一次进度
                        if (less > total * 0.01f) {
                            downloadProgress.onProgress(total, addrOffset + hadRead);
                            less = 0;
                        }
                    }
                    // Reports the remainder so the last value is addrOffset + hadRead once the
                    // stream ends.
                    if (less > 0) {
                        downloadProgress.onProgress(total, addrOffset + hadRead);
                    }
                    bos.flush();

                    // Reached only after the whole body was copied and flushed; any IOException
                    // leaves -1.
                    exitCode = 0;
                } catch (IOException e) {
                    LibUtils.printStackTrace(e);
                }
            }

        } catch (IOException e) {
            LibUtils.printStackTrace(e);
        } finally {
            // Runs on success and failure; each stream close is wrapped in its own try so one
            // failing close does not skip the next.
            if (null != response) {
                response.close();
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LibUtils.printStackTrace(e);
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LibUtils.printStackTrace(e);
                }
            }
        }
        return 0 == exitCode;
    }

    /**
     * Handles the dialog outcome: true ends the process with System.exit(0); otherwise state 10
     * dismisses the update dialog with a toast, and any other state cancels the run, which the
     * fourth stage turns into code 8.
     */
    public static void handleBackgroundUpdate(UpdateManager manager, boolean value, UpdateRequest request, Pipeline pipeline) {
        if (value) {
            System.exit(0);
        }
        if (10 == manager.updateState[0]) {
            manager.getUiHolder().updateDialog.dismissDialog();
            ToastHolder toastHolder = manager.getUiHolder().toastHolder;
            Context applicationContext = manager.appContext;
            toastHolder.getToast(applicationContext).setText("已切换到后台更新～");
            toastHolder.getToast(applicationContext).show();
        } else {
            // cancelled is set before the pipeline is unpaused and the request emitted, so the
            // next stage already sees it.
            request.cancelled = Boolean.TRUE;
            pipeline.setPaused(false);
            pipeline.emit(request);
        }
    }

    /**
     * An empty stack means background; a stack of exactly one after that means foreground; any
     * other change returns before logging.
     */
    public static void onActivitiesChanged(UpdateManager manager) {
        String message;
        if (activityStack.isEmpty()) {
            manager.inBackground = true;
            message = "切到后台";
        } else {
            if (activityStack.size() != 1 || !manager.inBackground) {
                return;
            }
            // Cleared before the install below so installApk acts instead of parking the file
            // again.
            manager.inBackground = false;
            // A failed download left needsSilentUpdate set; a new non-interactive check starts
            // only if the network flags still allow a silent update.
            if (manager.needsSilentUpdate && manager.shouldSilentUpdate()) {
                manager.checkUpdate(false, null);
            }
            // Installs a file parked while in background, with the install dialog; a null
            // pendingInstallFile makes installApk return at once.
            manager.installApk(manager.pendingInstallFile, true);
            message = "切到前台";
        }
        LibUtils.logInfo(message);
    }

    /**
     * With the app in background the file waits in pendingInstallFile until onActivitiesChanged
     * sees the app return; otherwise it installs at once or after the user confirms in the install
     * dialog.
     */
    public final void installApk(final File file, boolean showDialog) {
        if (file == null) {
            return;
        }
        if (inBackground) {
            pendingInstallFile = file;
        } else {
            pendingInstallFile = null;
            // Reads updateInfo, so a completed check must come first; forced updates record the
            // top activity and file in installTarget.
            if (updateInfo.forceUpdate) {
                installTarget.activity = getTopActivity();
                installTarget.file = file;
            }
            if (showDialog) {
                getUiHolder().installDialog.clickCallback = new IndexedCallback() {
                    @Override
                    public final void accept(Object o, int which) {
                        UpdateManager.this.getUiHolder().installDialog.dismissDialog();
                        // Index 0 starts FileUtils.install with the application context; any other
                        // index only dismisses.
                        if (which == 0) {
                            FileUtils.install(UpdateManager.this.appContext, file);
                        }
                    }
                };
                getUiHolder().installDialog.cancelCallback = new ValueCallback() {
                    @Override
                    public final void accept(Object o) {
                        UpdateManager.this.getUiHolder().installDialog.dismissDialog();
                    }
                };
                ButtonDialogFragment installDialog = getUiHolder().installDialog;
                Activity top = getTopActivity();
                Context context = top == null ? this.appContext : top;
                AppInfo info = updateInfo;
                ButtonDialog dialog = installDialog.getOrCreateDialog(context);
                if (dialog == null) {
                    throw new IllegalArgumentException("The context pass to dialog should be activity context");
                }
                dialog.setTitle(info.title);
                dialog.setOnCancelListener(installDialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(info.message);
                // Forced updates get a non-cancelable dialog with only the install button; others
                // can be cancelled or put off with the negative button.
                if (info.forceUpdate) {
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再说", installDialog);
                }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "安装", installDialog);
                dialog.show();
            } else {
                // Without a dialog the installer starts straight from the application context.
                FileUtils.install(this.appContext, file);
            }
        }
    }

    /**
     * Plain holder filled by installApk for forced updates.
     */
    public static final class InstallTarget {
        public Activity activity;
        public File file;
    }

    /**
     * 检查更新回调
     */
    public interface UpdateCallback {

        /**
         * Called in the third stage whenever the check returned info, both when the app is current
         * and when an update exists; a failed check does not call it.
         */
        void onComplete();
    }
}
