package versions;

import android.content.Context;
import android.content.pm.PackageInfo;

import model.VersionInfo;

/**
 * Reads the version of an APK file through the package manager's archive parser.
 */
public final class VersionInfoReader {

    /** The APK's version, or an empty one (null name, code 0) when it cannot be parsed. */
    public static VersionInfo read(Context context, String apkPath) {
        PackageInfo info = apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? new VersionInfo(null, 0) : new VersionInfo(info.versionName, info.versionCode);
    }
}
