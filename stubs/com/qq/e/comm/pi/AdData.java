// Stand-in for the Tencent GDT ad SDK (not served): what an express ad view is bound to.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
