// Stand-in for the Tencent GDT ad SDK (not served): an express ad's view. The stand-in never loads one,
// so none is ever handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private final AdData data;

    public NativeExpressADView(Context context, AdData data) {
        super(context);
        this.data = data;
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void preloadVideo() {
    }

    public void render() {
    }

    public void destroy() {
    }
}
