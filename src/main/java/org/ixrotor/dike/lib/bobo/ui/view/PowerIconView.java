/*
 * Draws a battery icon scaled to the view's size. setValue clamps and stores a charge and asks for
 * a redraw, and onDraw paints an outline, a terminal cap and a fill bar whose length follows the
 * charge.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the charge it was given, red at 20% and below.
 */
public class PowerIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;

    public PowerIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The charge in percent, 0..100. */
    public void setValue(float percent) {
        // Input outside the range is clamped, so 150 draws as full and -5 as empty.
        value = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Example: w=100 and h=50 give a stroke of 5, a cap of 10 and a body of 90.
        float stroke = h / 10f;
        float capWidth = w / 10f;
        float body = w - capWidth;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, body - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(body, h / 3, w, h * 2 / 3, paint);
        paint.setColor(value <= 20f ? Color.RED : Color.WHITE);
        // inner is the body less three strokes, which leaves half a stroke of gap inside the
        // outline on each side. With the numbers above, inner is 75, so the fill runs from 7.5 to
        // 82.5 at 100%.
        float inner = body - stroke * 3;
        canvas.drawRect(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + inner * value / 100f, h - stroke * 1.5f, paint);
    }
}
