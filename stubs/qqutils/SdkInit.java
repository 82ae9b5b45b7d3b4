// Stand-in for the Tencent QQ Open SDK (not served): its start-up; the stand-in has nothing to set up.
package qqutils;

import android.content.Context;

public final class SdkInit {
    public static void init(Context context, Object options) {
    }
}
