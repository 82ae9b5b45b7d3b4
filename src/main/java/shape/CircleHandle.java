package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A round handle: a circle of radius size around (x, y), hit by touches inside it.
 */
public final class CircleHandle {
    public float x;
    public float y;
    public int size;

    public final void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, size, paint);
    }

    public final PointF getCenter() {
        return new PointF(x, y);
    }

    public final boolean contains(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        return dx * dx + dy * dy <= size * size;
    }
}
