package loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import model.VersionInfo;

/**
 * Reads the version of an installed package.
 */
public final class AppVersionLoader {

    /** The package's version, or an empty one (null name, code 0) when it is not installed. */
    public static VersionInfo load(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new VersionInfo(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return new VersionInfo(null, 0);
        }
    }
}
