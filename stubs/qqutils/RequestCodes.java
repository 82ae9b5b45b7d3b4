// Stand-in for the Tencent QQ Open SDK (not served): request codes and the installed QQ version.
package qqutils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class RequestCodes {

    public static String actionFor(int requestCode) {
        if (requestCode == 11101) {
            return "action_login";
        }
        if (requestCode == 10103 || requestCode == 10104) {
            return "action_share";
        }
        return null;
    }

    /** The installed QQ's version against version: below 0 older (or no QQ), 0 same, above 0 newer. */
    public static int compareVersion(Context context, String version) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        if (installed == null) {
            return -1;
        }
        String[] a = installed.split("\\.");
        String[] b = version.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
