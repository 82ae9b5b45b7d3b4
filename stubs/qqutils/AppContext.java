// Stand-in for the Tencent QQ Open SDK (not served): the context the SDK keeps.
package qqutils;

import android.content.Context;

public final class AppContext {
    public static Context context;
}
