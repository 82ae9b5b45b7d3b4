// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition-chinese), which is not
// served: its recognizer hands the work to Tesseract (net.sourceforge.tess4j over the system's
// tesseract-ocr) on a background thread and answers through a play-services task. The language
// data is read from the system property "tessdata.path", else TESSDATA_PREFIX, else Debian's
// /usr/share/tesseract-ocr/5/tessdata.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

import java.awt.image.BufferedImage;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.sourceforge.tess4j.Tesseract;

/**
 * Recognition runs Tesseract, not ML Kit's on-device model, one image at a time on a single shared
 * thread. The Text it answers holds only the trimmed string, with none of ML Kit's blocks or
 * lines.
 */
public final class TextRecognition {
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private TextRecognition() {
    }

    public static TextRecognizer getClient(final ChineseTextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(final InputImage image) {
                final TaskCompletionSource<Text> source = new TaskCompletionSource<>();
                WORKER.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            source.setResult(new Text(recognize(image, options.languages)));
                        } catch (Exception e) {
                            source.setException(e);
                        } catch (Throwable e) {
                            source.setException(new Exception(e));
                        }
                    }
                });
                return source.getTask();
            }
        };
    }

    static String recognize(InputImage image, String languages) throws Exception {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);

        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(dataPath());
        tesseract.setLanguage(languages);
        return tesseract.doOCR(picture).trim();
    }

    private static String dataPath() {
        String path = System.getProperty("tessdata.path");
        if (path == null) {
            path = System.getenv("TESSDATA_PREFIX");
        }
        return path != null ? path : "/usr/share/tesseract-ocr/5/tessdata";
    }
}
