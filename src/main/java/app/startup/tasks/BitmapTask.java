/*
 * Saves a bitmap carried by an event as a PNG file, then forwards the event with the outcome and
 * the file path; any other event code is left alone.
 */
package app.startup.tasks;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import event.MessageEvent;

/**
 * 位图相关操作
 *
 */
public final class BitmapTask extends ObtainableTask {

    @Override
    public String getName() {
        return "framework_bitmap_operations";
    }

    @Override
    public boolean execute(final MessageEvent event) {
        switch (event.what) {
        case 17:
            final Bitmap bmp = event.getArg(Bitmap.class, -1);
            final File png = event.getArg(File.class, -1);
            // result stays false when no bitmap is given or the write fails, which maps to
            // event.result 2; a successful compress gives 1.
            boolean result = false;
            if (bmp != null) {
                try (FileOutputStream out = new FileOutputStream(png)) {
                    result = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (IOException e) {
                    result = false;
                }
            }
            event.result = (result ? 1 : 2);
            event.data = new Object[]{
                    event.getArg(File.class, -1).getAbsolutePath()
            };
            forward(event);
            return false;

        default:
            break;
        }

        // Codes other than 17 return true without touching the event.
        return true;
    }

}
