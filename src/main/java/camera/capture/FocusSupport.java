/*
 * Looks up the FocusQuirk in a camera's QuirkSet at construction; isAvailable is true exactly when
 * it was found.
 */
package camera.capture;

import core.QuirkSet;
import quirk.FocusQuirk;

public final class FocusSupport {

    public final FocusQuirk control;

    public final boolean isAvailable() {
        return null != control;
    }

    public FocusSupport(QuirkSet cameraInfo) {
        this.control = (FocusQuirk) cameraInfo.get(FocusQuirk.class);
    }
}
