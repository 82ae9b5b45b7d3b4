/*
 * When execute sees the handled case, it reads an AppInfo argument from the event and builds one
 * labelled row per detail, with labels from string resources and values from that AppInfo. It then
 * stores the list in the event's data, sets result to 1 and forwards the same event. Any other
 * event code is left alone and reported as not handled. Version info is loaded on first use and
 * cached on the AppInfo, so the event's argument is changed as a side effect. getName supplies the
 * fixed identifier of this task.
 */
package app.manager.detail;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import base.AppContext;
import app.startup.tasks.ObtainableTask;
import model.AppInfo;
import loader.AppVersionLoader;
import item.KeyValueItem;
import app.util.AndroidVersions;
import app.util.MediaUtils;

import event.MessageEvent;

import java.io.File;
import java.text.NumberFormat;
import java.util.LinkedList;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Answers remote call 609 with the app's detail rows as a list of KeyValueItem, built in a fixed
 * display order.
 */
public final class AppDetailFunction extends ObtainableTask {


    /**
     * Returns true only for the handled code; the false from the default branch lets dispatch
     * continue to other tasks.
     */
    @Override
    public final boolean execute(MessageEvent remoteCall) {
        boolean stopDispatch = true;
        switch (remoteCall.what) {
            // request for the app's detail items
            case 609: {
                // The rows below dereference packageInfo, its applicationInfo and versionInfo
                // without null checks, so the AppInfo argument must carry a populated packageInfo.
                AppInfo appInfo = remoteCall.getArg(AppInfo.class, -1);
                LinkedList<KeyValueItem> items = new LinkedList<>();

                KeyValueItem info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_name));
                info.value = appInfo.getName();
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_package));
                info.value = appInfo.packageName;
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_version));
                String format = null;
                Context appContext = AppContext.instance;
                if (TextUtils.isEmpty(format)) {
                    // The format resource is filled with the version name first and the version
                    // code second.
                    format = appContext.getString(R.string.app_list_version_info);
                }
                // The version info is loaded only when absent and then written back to the
                // AppInfo, so later requests for the same object skip the load.
                if (appInfo.versionInfo == null) {
                    appInfo.versionInfo = AppVersionLoader.load(appContext, appInfo.packageName);
                }
                // This row is the only one whose clickable flag is left at the KeyValueItem default.
                info.value = String.format(format, appInfo.versionInfo.versionName, appInfo.versionInfo.versionCode);
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_provider));
                info.value = appInfo.getProvider();
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_last_update_time));
                // Install and update times are millisecond timestamps rendered as year-month-day
                // in the default time zone.
                info.value = MediaUtils.formatDate(appInfo.packageInfo.lastUpdateTime, "yyyy-MM-dd");
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_first_install_time));
                info.value = MediaUtils.formatDate(appInfo.packageInfo.firstInstallTime, "yyyy-MM-dd");
                info.clickable = false;
                items.add(info);

                // The minimum SDK row is added only on API 24 and later, so older devices get one
                // row fewer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_min_sdk));
                    info.value = appInfo.getMinSdk();
                    info.clickable = false;
                    items.add(info);
                }

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_target_sdk));
                // The target level is turned into a label with the level appended, for example 29
                // becomes "Android 10.0(29)".
                info.value = AndroidVersions.describe(appInfo.packageInfo.applicationInfo.targetSdkVersion);
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_apk_path));
                info.value = appInfo.apkPath;
                info.clickable = false;
                items.add(info);

                info = new KeyValueItem(AppContext.instance.getString(R.string.app_profile_label_apk_size));
                String size;
                String path = appInfo.apkPath;
                // Stays 0 when the APK path is null or empty, which yields "0B"; File.length also
                // returns 0 for a file that does not exist.
                long fileBytes = 0L;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    fileBytes = file.length();
                }
                // Exactly two fraction digits are shown, with grouping and decimal separator from
                // the default locale.
                NumberFormat format1 = NumberFormat.getInstance();
                format1.setMaximumFractionDigits(2);
                format1.setMinimumFractionDigits(2);
                if (fileBytes < 0L) {
                    fileBytes = 0L;
                }
                // The unit is picked by comparing float quotients, but the printed number is
                // recomputed in double from the raw bytes: 1536 bytes gives "1.50KB" and 5242880
                // bytes gives "5.00MB".
                if (fileBytes < 1024) {
                    size = fileBytes + "B";
                } else {
                    float fileKiloBytes = (float) fileBytes / 1024.0F;
                    if (fileKiloBytes < 1024.0F) {
                        size = format1.format(fileBytes / 1024.0) + "KB";
                    } else {
                        float scaledSize = fileKiloBytes / 1024.0F;
                        if (scaledSize < 1024.0F) {
                            size = format1.format(fileBytes / 1024.0 / 1024.0) + "MB";
                        } else {
                            scaledSize /= 1024.0F;
                            if (scaledSize < 1024.0F) {
                                size = format1.format(fileBytes / 1024.0 / 1024.0 / 1024.0) + "GB";
                            } else if (scaledSize / 1024.0F < 1024.0F) {
                                size = format1.format(fileBytes / 1024.0 / 1024.0 / 1024.0 / 1024.0) + "TB";
                            } else {
                                // Sizes of 1024 TB or more produce an empty value.
                                size = "";
                            }
                        }
                    }
                }
                info.value = size;
                info.clickable = false;
                items.add(info);

                // The whole list is the only attachment, and it must be set before forward() is
                // called.
                remoteCall.data = new Object[]{items};
                ///设置返回层级为 1
                remoteCall.result = 1;
                // The event goes on with the item list as its payload.
                forward(remoteCall);
                break;
            }
            default:
                stopDispatch = false;
                break;
        }
        return stopDispatch;
    }

    @Override
    public final String getName() {
        return "app_manager:app_detail_function";
    }
}
