/*
 * Reports whether any capture request in a list asks for an auto or always flash AE mode. It does
 * so only when the global FlashModeQuirk was found at construction and the caller passes isLocked
 * as true.
 */
package camera.capture;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import java.util.List;

import quirk.FlashModeQuirk;
import quirk.GlobalQuirks;

public final class AutoFlashChecker {
    public final boolean supported;

    public final boolean hasAutoFlashMode(List<CaptureRequest> caps,
                                                            boolean isLocked) {
        if (!supported || !isLocked) {
            return false;
        }

        for (CaptureRequest p : caps) {
            // get returns an Integer. Unboxing it throws NullPointerException for a request that
            // has no CONTROL_AE_MODE value.
            int control = p.get(CaptureRequest.CONTROL_AE_MODE);
            if (control == CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH ||
                    control == CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                return true;
            }
        }
        // Also reached for an empty list: no request means no flash mode.
        return false;
    }

    public AutoFlashChecker() {
        final FlashModeQuirk flashModeQuirk = GlobalQuirks.find(FlashModeQuirk.class);
        this.supported = null != flashModeQuirk;
    }
}
