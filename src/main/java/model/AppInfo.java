package model;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.util.LibUtils;

import java.text.Collator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * One app: an installed package scanned by AppLoader, or a row of the `app` table (id, pkg,
 * app_name, app_name_pinying, provider, md5, version). Flags: 4 installed, 8 not stopped
 * (running), 2 not installed, 128 has database records.
 */
public class AppInfo implements Parcelable, Comparable<AppInfo> {

    public static final int FLAG_NOT_INSTALLED = 2;
    public static final int FLAG_INSTALLED = 4;
    public static final int FLAG_RUNNING = 8;

    // database columns
    public long id;
    /** Column pkg. */
    public String packageName;
    /** Column app_name. */
    public String name;
    public String appNamePinyin;
    public String provider;
    public String md5;
    public VersionInfo versionInfo;

    // runtime state
    public String label;
    public PackageInfo packageInfo;
    public String apkPath;
    public String filePath;
    public int flags;
    public UsageStats usageStats;
    public LinkedList<AppInfo> cachedRecords;
    public String extra;

    public AppInfo() {
    }

    /**
     * An installed package: flag 4, plus 8 when the package is not in the stopped state.
     */
    public AppInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
        this.flags = FLAG_INSTALLED;
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        if (appInfo != null) {
            this.apkPath = appInfo.sourceDir;
            if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                this.flags |= FLAG_RUNNING;
            }
        }
    }

    /**
     * The label set by the scan, else loaded from the package manager, else the name.
     */
    public String getLabel(Context context) {
        if (label == null && packageInfo != null && packageInfo.applicationInfo != null && context != null) {
            label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return label != null ? label : getName();
    }

    /**
     * The stored app name, else the label, else the package name. Never null for a record with a
     * package name.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return packageName == null ? "" : packageName;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * The stored provider, else the package that installed the app (empty when unknown).
     */
    public String getProvider() {
        if (!TextUtils.isEmpty(provider)) {
            return provider;
        }
        String installer = null;
        try {
            installer = LibUtils.getAppContext().getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
            // unknown or removed package
        }
        return installer == null ? "" : installer;
    }

    public String getMinSdk() {
        if (packageInfo == null || packageInfo.applicationInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        return String.valueOf(packageInfo.applicationInfo.minSdkVersion);
    }

    public String getLibDir() {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return "";
        }
        return packageInfo.applicationInfo.nativeLibraryDir;
    }

    /**
     * A database record is usable only with a package name.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public boolean hasFlags(int flag) {
        return hasFlag(flag);
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void addFlags(int flag) {
        addFlag(flag);
    }

    /**
     * Fills textView with format (HTML allowed) given versionName and versionCode. The version is
     * read from the package when not known yet and kept on this object.
     */
    public void showVersion(Context context, TextView textView, String format) {
        if (versionInfo == null) {
            PackageInfo info = packageInfo;
            if (info == null && context != null && packageName != null) {
                try {
                    info = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    info = null;
                }
            }
            if (info != null) {
                versionInfo = new VersionInfo(info.versionName, info.versionCode);
            }
        }
        if (versionInfo == null) {
            textView.setText("");
            return;
        }
        textView.setText(Html.fromHtml(String.format(format, versionInfo.versionName, versionInfo.versionCode)));
    }

    /**
     * By name in Chinese collation order (pinyin for Han characters), then by package name.
     */
    @Override
    public int compareTo(AppInfo other) {
        int result = Collator.getInstance(Locale.CHINA).compare(getName(), other.getName());
        if (result != 0) {
            return result;
        }
        String left = packageName == null ? "" : packageName;
        String right = other.packageName == null ? "" : other.packageName;
        return left.compareTo(right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cachedRecords is not written; it is rebuilt by the next database query.
     */
    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(appNamePinyin);
        dest.writeString(provider);
        dest.writeString(md5);
        dest.writeInt(versionInfo == null ? 0 : 1);
        if (versionInfo != null) {
            dest.writeString(versionInfo.versionName);
            dest.writeInt(versionInfo.versionCode);
        }
        dest.writeString(label);
        dest.writeParcelable(packageInfo, parcelFlags);
        dest.writeString(apkPath);
        dest.writeString(filePath);
        dest.writeInt(flags);
        dest.writeParcelable(usageStats, parcelFlags);
        dest.writeString(extra);
    }

    protected AppInfo(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        name = in.readString();
        appNamePinyin = in.readString();
        provider = in.readString();
        md5 = in.readString();
        if (in.readInt() != 0) {
            String versionName = in.readString();
            versionInfo = new VersionInfo(versionName, in.readInt());
        }
        label = in.readString();
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        apkPath = in.readString();
        filePath = in.readString();
        flags = in.readInt();
        usageStats = in.readParcelable(UsageStats.class.getClassLoader());
        extra = in.readString();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
