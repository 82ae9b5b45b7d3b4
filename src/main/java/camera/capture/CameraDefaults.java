/*
 * Bundles two static camera defaults, a ToggleConfig built with false and a 320x240 fallback
 * preview size. Each instance also holds a SessionQuirk looked up in GlobalQuirks at construction.
 */
package camera.capture;

import android.util.Size;

import params.ToggleConfig;
import quirk.GlobalQuirks;
import quirk.SessionQuirk;

public final class CameraDefaults {

    public final static ToggleConfig DEFAULT_CONFIG;
    static {
        DEFAULT_CONFIG  = new ToggleConfig(false);
    }

    public final static Size FALLBACK_PREVIEW_SIZE = new Size(320, 240);

    public final SessionQuirk sessionControl;

    public CameraDefaults() {
        sessionControl = GlobalQuirks.find(SessionQuirk.class);
    }
}
