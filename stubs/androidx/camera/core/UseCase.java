// Stand-in for CameraX (androidx.camera:camera-core), which is not served: the base of the use
// cases a camera provider binds.
package androidx.camera.core;

public abstract class UseCase {
}
