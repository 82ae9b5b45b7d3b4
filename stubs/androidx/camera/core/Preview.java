// Stand-in for CameraX (androidx.camera:camera-core), which is not served: the live preview use
// case. What the lens sees is the image file named by the system property "ixralor.camera.image";
// with none set, a blank (white) frame. A frame that cannot be read is null.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.IOException;

public final class Preview extends UseCase {
    static final String IMAGE_SETTING = "ixralor.camera.image";

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Called when the provider binds this preview: shows the lens's frame. */
    public void attach() {
        if (surfaceProvider != null) {
            surfaceProvider.showFrame(lensFrame());
        }
    }

    static Bitmap lensFrame() {
        String path = System.getProperty(IMAGE_SETTING);
        if (path == null || path.isEmpty()) {
            Bitmap blank = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            return blank;
        }
        // Read through a plain stream: decodeFile's own close needs java.io opened to the host.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Where the preview's frames go (the surface of CameraX). */
    public interface SurfaceProvider {
        void showFrame(Bitmap frame);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
