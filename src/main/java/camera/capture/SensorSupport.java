/*
 * Sets supported once, from whether the camera's QuirkSet contains SensorQuirk.
 */
package camera.capture;

import quirk.SensorQuirk;

import core.QuirkSet;

public final class SensorSupport {

    public final boolean supported;

    public SensorSupport(QuirkSet cameraInfo) {
        supported = cameraInfo.contains(SensorQuirk.class);
    }
}
