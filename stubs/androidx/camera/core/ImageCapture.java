// Stand-in for CameraX (androidx.camera:camera-core), which is not served: the still capture use
// case. takePicture captures the lens's frame (see Preview) in memory and hands it to the callback
// on the given executor; a frame that cannot be read ends in onError.
package androidx.camera.core;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_CAPTURE_FAILED = 2;

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = Preview.lensFrame();
                if (frame == null) {
                    callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED,
                            "cannot read " + System.getProperty(Preview.IMAGE_SETTING), null));
                    return;
                }
                callback.onCaptureSuccess(new ImageProxy() {
                    @Override
                    public ImageInfo getImageInfo() {
                        return new ImageInfo() {
                            @Override
                            public int getRotationDegrees() {
                                return 0;
                            }
                        };
                    }

                    @Override
                    public Bitmap toBitmap() {
                        return frame;
                    }

                    @Override
                    public void close() {
                    }
                });
            }
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
