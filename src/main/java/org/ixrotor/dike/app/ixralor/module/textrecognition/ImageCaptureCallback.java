package org.ixrotor.dike.app.ixralor.module.textrecognition;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.common.InputImage;

import base.AppContext;

/**
 * Capture callback that holds the fragment which started the capture.
 */
public final class ImageCaptureCallback extends ImageCapture.OnImageCapturedCallback {
    public final TextRecognitionLauncherFragment fragment;

    public ImageCaptureCallback(TextRecognitionLauncherFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Crops the upright picture to the selected region and runs the recognizer on it. The region
     * is in view pixels; the preview fills the view and is cropped at its centre, so it is mapped
     * back through that scale.
     */
    @Override
    public final void onCaptureSuccess(@NonNull ImageProxy image) {
        Bitmap bitmap = image.toBitmap();
        int rotation = image.getImageInfo().getRotationDegrees();
        image.close();
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        Rect region = fragment.regionView.getSelectedRegion();
        int viewWidth = fragment.viewFinder.getWidth();
        int viewHeight = fragment.viewFinder.getHeight();
        float scale = Math.max((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        float offsetX = (viewWidth - bitmap.getWidth() * scale) / 2;
        float offsetY = (viewHeight - bitmap.getHeight() * scale) / 2;
        int left = Math.max(0, (int) ((region.left - offsetX) / scale));
        int top = Math.max(0, (int) ((region.top - offsetY) / scale));
        int right = Math.min(bitmap.getWidth(), (int) ((region.right - offsetX) / scale));
        int bottom = Math.min(bitmap.getHeight(), (int) ((region.bottom - offsetY) / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));

        fragment.textRecognizer.process(InputImage.fromBitmap(cropped, 0))
                .addOnSuccessListener(fragment.resultListener)
                .addOnFailureListener(fragment.resultListener);
    }

    /**
     * The capture runs on the fragment's executor; the failure toast is shown on the main thread.
     */
    @Override
    public final void onError(@NonNull final ImageCaptureException exception) {
        ContextCompat.getMainExecutor(AppContext.instance).execute(new Runnable() {
            @Override
            public void run() {
                fragment.resultListener.onFailure(exception);
            }
        });
    }
}
