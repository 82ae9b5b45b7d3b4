// Stand-in for CameraX (androidx.camera:camera-core), which is not served: a captured image held
// in memory until closed.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
    ImageInfo getImageInfo();

    Bitmap toBitmap();

    @Override
    void close();
}
