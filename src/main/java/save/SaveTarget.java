package save;

import android.graphics.Bitmap;

import app.painter.PaintView;
import io.reactivex.functions.Function;

/**
 * Export step that renders the painter's drawing to a bitmap, for the album or for another app.
 */
public final class SaveTarget implements Function<PaintView, Bitmap> {

    public static final SaveTarget ALBUM = new SaveTarget();
    public static final SaveTarget OTHER_APP = new SaveTarget();

    @Override
    public Bitmap apply(PaintView paintView) {
        return paintView.getDrawBitmap();
    }
}
