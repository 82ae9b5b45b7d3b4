// Stand-in for the Tencent GDT ad SDK (not served): a splash ad that never has an ad. Every fetch
// answers onNoAD on the main thread; nothing is ever shown.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad (stand-in SDK)"));
            }
        });
    }

    public void showAd(ViewGroup container) {
    }
}
