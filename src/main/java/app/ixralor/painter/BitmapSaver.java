/*
 * Turns a bitmap from an RxJava chain into a stored JPEG for the painter screen, choosing the
 * place by the mode fixed at construction. Mode 0 passes the bitmap, a timestamped name and the
 * Pictures/IxraLor relative path to ImageStore.saveBitmap and emits its int status, the value
 * SaveResultCallback reads. Other modes write into a cache subfolder themselves and emit the File
 * or null, the value ShareFileCallback consumes.
 */
package app.ixralor.painter;

import android.graphics.Bitmap;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import app.media.storage.ImageStore;
import io.reactivex.functions.Function;
import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

/**
 * Maps a bitmap to a saved image. Mode 0 saves into the shared pictures folder under IxraLor and
 * returns saveBitmap's int. Any other mode writes into the app's external cache and returns the
 * File, or null.
 */
public final class BitmapSaver implements Function {
    /**
     * Only 0 selects the shared-storage save; every other value, negative ones included, takes the
     * cache branch.
     */
    public final int mode;

    public final PainterLauncherFragment fragment;

    @Override
    public final Object apply(Object obj) {
        // Stays false unless compress reports success, so a null bitmap or an IOException ends in
        // a null result.
        boolean result = false;
        switch (mode) {
            case 0:
                Fragment fragment0 = this.fragment;
                int i = PainterLauncherFragment.DEFAULT_VALUE; {
                    // Throws NullPointerException before any filename or I/O work when the
                    // fragment field is null.
                    Objects.requireNonNull(fragment0);
                    // The pattern has one-second resolution, so two saves within the same second
                    // get the same name.
                    final String filename = String.format("painter_%s.jpg", ImageStore.formatTime(
                            System.currentTimeMillis(), "yyyyMMdd_HHmmss"));

                    final String relPackageName = Environment.DIRECTORY_PICTURES + "/IxraLor";

                    // The int from saveBitmap is boxed and returned as is: -1, 0 or 1.
                    return ImageStore.saveBitmap(fragment0.getContext(), (Bitmap) obj,
                            relPackageName, filename);
                }
            default:
                Fragment fragment1 = this.fragment;
                int j = PainterLauncherFragment.DEFAULT_VALUE; {
                    Objects.requireNonNull(fragment1);
                    final String filename =
                            String.format("%s.jpg", ImageStore.formatTime(System.currentTimeMillis(),
                                    "yyyyMMdd_HHmmss"));

                    File cacheDir = new File(fragment1.getContext().getExternalCacheDir(),
                            "painter");
                    // mkdirs returns false when the folder already exists and the result is not
                    // checked; a folder that truly cannot be made shows up as an IOException when
                    // the stream opens, which gives null.
                    cacheDir.mkdirs();
                    File file = new File(cacheDir, filename);
                    Bitmap bitmap = (Bitmap) obj;
                    if (bitmap != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            result = compressed;
                        } catch (IOException ignored) {
                        }
                    }
                    // A file left by a failed compress stays on disk, but callers still get null.
                    // A same-second name truncates and overwrites the earlier file.
                    return result ? file : null;
                }
        }
    }

    public BitmapSaver(PainterLauncherFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
