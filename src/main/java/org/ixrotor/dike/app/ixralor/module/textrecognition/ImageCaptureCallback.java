package org.ixrotor.dike.app.ixralor.module.textrecognition;

import androidx.camera.core.ImageCapture;

/**
 * Capture callback that holds the fragment which started the capture.
 */
public final class ImageCaptureCallback extends ImageCapture.OnImageCapturedCallback {
    public final TextRecognitionLauncherFragment fragment;

    public ImageCaptureCallback(TextRecognitionLauncherFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
