// Stand-in for CameraX (androidx.camera:camera-core), which is not served: facts about a captured
// image.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
