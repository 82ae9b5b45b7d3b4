// Stand-in for the Tencent GDT ad SDK (not served): a banner view that never has an ad. loadAD answers
// onNoAD on the main thread; the view stays empty.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        post(() -> listener.onNoAD(new AdError(5004, "no ad (stand-in SDK)")));
    }

    public void destroy() {
    }
}
