/*
 * Takes the camera provider from a future and connects a text-recognition fragment to the back
 * camera, so its viewFinder shows a live picture and it can take still shots. The fragment serves
 * as lifecycle owner, supplies the preview surface and receives the capture use case in its
 * imageCapture field. Any failure is logged, not thrown.
 */
package camera;

import app.util.LibUtils;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import org.ixrotor.dike.app.ixralor.module.textrecognition.TextRecognitionLauncherFragment;

/**
 * Runs once the camera provider is ready: binds the preview (shown in viewFinder) and the still
 * capture to the fragment's lifecycle, then hands the capture to the fragment.
 */
public final class CameraBindTask implements Runnable {
    public final TextRecognitionLauncherFragment fragment;
    public final ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    public CameraBindTask(TextRecognitionLauncherFragment fragment, ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        this.fragment = fragment;
        this.cameraProviderFuture = cameraProviderFuture;
    }

    @Override
    public final void run() {
        try {
            // get() blocks until the future completes; a failed or cancelled future throws here
            // and ends in the catch with nothing bound.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(fragment.viewFinder.getSurfaceProvider());
            ImageCapture imageCapture = new ImageCapture.Builder().build();

            // Releases use cases bound earlier, so running the task again replaces the old binding
            // instead of adding to it.
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(fragment, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
            // Assigned only after a successful bind, so a failed bind leaves the fragment's
            // earlier imageCapture value in place.
            fragment.imageCapture = imageCapture;
        } catch (Exception e) {
            LibUtils.logException("camera bind failed", e);
        }
    }
}
