// Stand-in for CameraX (androidx.camera:camera-core), which is not served: the camera that a
// provider binds use cases to.
package androidx.camera.core;

public interface Camera {
}
