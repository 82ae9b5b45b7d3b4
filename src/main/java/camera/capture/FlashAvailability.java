/*
 * Reads FLASH_INFO_AVAILABLE from a characteristics view and treats a missing key as having no
 * flash, logging a warning in that case.
 */
package camera.capture;

import android.hardware.camera2.CameraCharacteristics;

import meta.CharacteristicsView;

import support.CameraLog;

public final class FlashAvailability {

    public static boolean isFlashAvailable(CharacteristicsView characteristics) {
        final Boolean available =
                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (available == null) {
            CameraLog.warn("FlashAvailability",
                    "Characteristics did not contain key FLASH_INFO_AVAILABLE."
                            + " Flash is not available.");
        }
        // A null value gives false; otherwise the reported Boolean is unboxed.
        return available != null ? available : false;
    }
}
