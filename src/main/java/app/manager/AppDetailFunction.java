/*
 * Handles event 609 by building the rows of an app detail list from the AppInfo argument. The rows
 * are name, APK path, version, library folder, update and install dates, minimum SDK on API 24 and
 * later, target SDK, and a file path with its size. Each row is a KeyValueItem with a localized
 * label. The version row keeps its default clickable value; every other row is made non-clickable.
 * The list replaces the event data, result is set to 1, the event is forwarded and false is
 * returned. Any other event returns true without being forwarded.
 */
package app.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import item.KeyValueItem;
import app.media.storage.AndroidVersions;
import app.media.storage.ImageStore;
import app.startup.tasks.ObtainableTask;
import model.AppInfo;
import model.VersionInfo;
import versions.VersionInfoReader;
import event.MessageEvent;
import base.AppContext;

import org.ixrotor.dike.app.ixralor.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.LinkedList;

public final class AppDetailFunction extends ObtainableTask {

    @Override
    public final boolean execute(MessageEvent event) {
        switch (event.what) {
            case 609:
                AppInfo appInfo = event.getArg(AppInfo.class, -1);

                LinkedList<KeyValueItem> items = new LinkedList<KeyValueItem>();
                KeyValueItem name = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_app_name));
                name.value = appInfo.label;
                name.clickable = false;
                items.add(name);

                KeyValueItem path = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_apk_path));
                path.value = appInfo.apkPath;
                path.clickable = false;
                items.add(path);

                KeyValueItem versionInfo = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_version_info));
                Context context = AppContext.context;
                String format = null;
                // The condition is always true, so format always comes from the version name/code
                // resource string.
                if (TextUtils.isEmpty(null)) {
                    format = context.getString(R.string.app_list_version_name_code);
                }
                // Version details are read from the APK only once and cached on the AppInfo, so
                // later requests skip that read.
                if (null == appInfo.versionInfo) {
                    appInfo.versionInfo = VersionInfoReader.read(context, appInfo.apkPath);
                }
                VersionInfo version = appInfo.versionInfo;
                // The format receives versionName first and versionCode second.
                versionInfo.value = String.format(format, version.versionName, version.versionCode);
                items.add(versionInfo);

                KeyValueItem libDir = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_libdir));
                libDir.value = appInfo.getLibDir();
                libDir.clickable = false;
                items.add(libDir);

                KeyValueItem lastUpdateTime = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_lastupdatetime));
                lastUpdateTime.value = ImageStore.formatTime(appInfo.packageInfo.lastUpdateTime, "yyyy-MM-dd");
                lastUpdateTime.clickable = false;
                items.add(lastUpdateTime);

                KeyValueItem firstInstallTime = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_firstinstalltime));
                firstInstallTime.value = ImageStore.formatTime(appInfo.packageInfo.firstInstallTime, "yyyy-MM-dd");
                firstInstallTime.clickable = false;
                items.add(firstInstallTime);

                // The minimum-SDK row is added only on Android N (API 24) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    KeyValueItem api = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_minSdk));
                    api.value = appInfo.getMinSdk();
                    api.clickable = false;
                    items.add(api);
                }

                KeyValueItem target = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_target));
                target.value = AndroidVersions.versionName(appInfo.packageInfo.applicationInfo.targetSdkVersion);
                target.clickable = false;
                items.add(target);

                KeyValueItem filePath = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_watermark));
                filePath.value = appInfo.filePath;
                filePath.clickable = false;
                items.add(filePath);

                KeyValueItem fileSize = new KeyValueItem(AppContext.context.getString(R.string.appmgr_privacy_tip_watermark_size));
                // An empty path gives size 0. File.length also gives 0 for a file that does not
                // exist.
                long bytes = TextUtils.isEmpty(appInfo.filePath) ? 0L : new File(appInfo.filePath).length();
                NumberFormat fmt = NumberFormat.getInstance();
                fmt.setMaximumFractionDigits(2);
                fmt.setMinimumFractionDigits(2);
                bytes = (bytes < 0 ? 0 : bytes);
                String fileSizeText;
                // Sizes under 1024 bytes are shown as whole bytes, for example 512 gives "512B".
                if (bytes < 1L << 10) {
                    fileSizeText = bytes + "B";
                } else {
                    // The float scaled is used only to choose the unit. The text is computed in
                    // double with exactly two fraction digits, using the locale's separators. For
                    // example, 1536 bytes gives scaled 1.5, which prints as "1.50KB". 5,242,880
                    // bytes gives 5120, then 5 after the second division, which prints as
                    // "5.00MB".
                    float scaled = bytes / (1024F);
                    if (scaled < 1024F) {
                        fileSizeText = fmt.format(bytes / 1024D) + "KB";
                    } else if ((scaled /= 1024F) < 1024F) {
                        fileSizeText = fmt.format(bytes / 1024D / (1024D)) + "MB";
                    } else if ((scaled /= 1024F) < 1024F) {
                        fileSizeText = fmt.format(bytes / 1024D / (1024D) / (1024D)) + "GB";
                    } else if ((scaled /= 1024F) < 1024F) {
                        fileSizeText = fmt.format(bytes / 1024D / (1024D) / (1024D) / (1024D)) + "TB";
                    } else {
                        // Sizes of 1024 TB or more produce empty text.
                        fileSizeText = "";
                    }
                }

                fileSize.value = fileSizeText;
                fileSize.clickable = false;
                items.add(fileSize);

                // The list is wrapped as the only element of a new data array, replacing the
                // incoming arguments.
                event.data = new Object[]{items};
                event.result = 1;
                forward(event);
                return false;
        }

        return true;

    }

    @Override
    public final String getName() {
        return "app_manager:app_detail_function";
    }
}
