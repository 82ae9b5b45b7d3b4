// Stand-in for CameraX (androidx.camera:camera-core), which is not served: picks the lens. The
// stand-in has one lens, whose picture is the image file named by the setting (see Preview).
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
}
