// Stand-in for the Tencent GDT ad SDK (not served): SDK start-up. Nothing to start here.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
