// Stand-in for the Tencent GDT ad SDK (not served): one loaded native ad. The stand-in never loads one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    String getImgUrl();

    int getVideoDuration();

    void startVideo();

    void pauseVideo();

    void resume();

    void destroy();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews);

    void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener);
}
