/*
 * Sets CONTROL_ENABLE_ZSL on a request builder when the global ZslQuirk is present. Mode 0 writes
 * true and mode 1 writes false. Any other mode, or a missing quirk, leaves the builder untouched.
 */
package camera.capture;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

import options.RequestOptions;
import quirk.GlobalQuirks;
import quirk.ZslQuirk;

public final class ZslController {

    /**
     * The key was added in API 26 and lint's NewApi warning is suppressed, so the ZslQuirk lookup
     * is the only gate in this method.
     */
    @SuppressLint({"NewApi"})
    public final void setZslEnabled(int mode, RequestOptions.Builder builder) {
        int zslKey = mode;
        boolean isEnable;
        if (((ZslQuirk) GlobalQuirks.find(ZslQuirk.class)) != null) {
            if (zslKey != 0) {
                if (zslKey != 1) {
                    return;
                }

                isEnable = false;
                builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, isEnable);
            } else {
                isEnable = true;
                builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, isEnable);
            }
        }
    }
}
