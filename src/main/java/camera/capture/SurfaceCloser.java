/*
 * Closes deferrable surfaces only on cameras that need it. Construction records three
 * close-related quirks, two from the camera's QuirkSet and one from the capture QuirkSet.
 * forceCloseSurfaces closes every surface in the list when at least one of the three is present.
 */
package camera.capture;

import java.util.List;

import quirk.CaptureCloseQuirk;
import quirk.ConfigCloseQuirk;
import quirk.SurfaceCloseQuirk;

import support.CameraLog;

import core.QuirkSet;
import core.SurfaceHandle;

public final class SurfaceCloser {
    public final boolean hasSurfaceQuirk;
    public final boolean hasCaptureQuirk;
    public final boolean hasConfigQuirk;

    public final void forceCloseSurfaces(List<SurfaceHandle> surfaces) {
        boolean needClose = hasSurfaceQuirk || hasCaptureQuirk || hasConfigQuirk;
        // With no quirk, or with a null list, nothing is closed or logged. An empty list still
        // logs the debug line.
        if (!needClose || null == surfaces) return;
        for (SurfaceHandle surface : surfaces) {
            surface.close();
        }
        CameraLog.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
    }

    public SurfaceCloser(QuirkSet cameraInfo, QuirkSet captureCameraInfo) {
        this.hasCaptureQuirk = captureCameraInfo.contains(CaptureCloseQuirk.class);
        this.hasSurfaceQuirk = cameraInfo.contains(SurfaceCloseQuirk.class);
        this.hasConfigQuirk = cameraInfo.contains(ConfigCloseQuirk.class);
    }
}
