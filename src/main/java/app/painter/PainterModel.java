package app.painter;

import android.graphics.Rect;

/**
 * Model base of the painter (PainterCore): the tools read the canvas background colour and the
 * brush width from it.
 */
public abstract class PainterModel {

    public abstract int getBackgroundColor();

    public abstract float getStrokeWidth();

    /**
     * Grows bounds to include the point (x, y) padded by strokeWidth on every side.
     */
    public static void expandRect(float x, float y, float strokeWidth, Rect bounds) {
        bounds.union((int) Math.floor(x - strokeWidth), (int) Math.floor(y - strokeWidth),
                (int) Math.ceil(x + strokeWidth), (int) Math.ceil(y + strokeWidth));
    }
}
