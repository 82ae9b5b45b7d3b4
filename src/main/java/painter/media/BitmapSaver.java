/*
 * Turns a bitmap into a saved JPEG as one step of a reactive chain; the mode fixed at construction
 * picks the branch on every apply call. Both branches build the file name from the current time
 * down to the second, so two saves within the same second get the same name. Mode 0 passes the
 * bitmap and a sub-path of the pictures directory to MediaUtils.saveBitmap and returns its result
 * unchanged. Other modes write the file directly.
 */
package painter.media;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import io.reactivex.functions.Function;
import app.util.MediaUtils;

/**
 * Mode 0 saves the bitmap into the public pictures folder; any other mode writes it
 * into the external cache and returns the file, or null when writing failed.
 */
public final class BitmapSaver implements Function {
   public final PainterLauncherFragment launcherFragment;
   public final int mode;


   @Override
   public final Object apply(Object input) {
      switch(this.mode) {
      case 0:
         PainterLauncherFragment fragment = this.launcherFragment;
         Bitmap bitmap = (Bitmap)input;
         int defaultMode = PainterLauncherFragment.DEFAULT_VALUE;
         Objects.requireNonNull(fragment);
         // The pattern gives eight date digits, an underscore, then six time digits, after the
         // prefix painter_.
         String fileName = String.format("painter_%s.jpg", new Object[]{MediaUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss")});
         return MediaUtils.saveBitmap(fragment.getContext(), bitmap, Environment.DIRECTORY_PICTURES + "/IxraLor", fileName);
      default:
         fragment = this.launcherFragment;
         bitmap = (Bitmap)input;
         defaultMode = PainterLauncherFragment.DEFAULT_VALUE;
         Objects.requireNonNull(fragment);
         fileName = String.format("%s.jpg", new Object[]{MediaUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss")});
         File cacheDir = new File(fragment.getContext().getExternalCacheDir(), "painter");
         // The result of mkdirs is ignored. If the folder cannot be made, opening the stream below
         // throws, and the catch branch reports failure.
         cacheDir.mkdirs();
         File imageFile = new File(cacheDir, fileName);
         boolean saved = false;
         // A null bitmap skips writing entirely, so saved stays false and null is returned.
         if(bitmap != null) {
            try {
               FileOutputStream stream = new FileOutputStream(imageFile);
               // Quality 100 is the highest JPEG setting. The success flag from compress becomes
               // the result only after flush and close both succeed.
               boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
               stream.flush();
               stream.close();
               saved = compressed;
            } catch (IOException e) {
               // Any I/O failure while opening, writing or closing the file leads to a null
               // result.
               saved = false;
            }
         }

         Object result;
         if(saved) {
            result = imageFile;
         } else {
            result = null;
         }

         return result;
      }
   }

   public BitmapSaver(PainterLauncherFragment launcherFragment, int mode) {
      this.mode = mode;
      this.launcherFragment = launcherFragment;
   }
}
