package org.ixrotor.dike.app.ixralor.module.painter.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import painting.BitmapReusePool;
import painting.PaintTarget;
import painting.PainterCore;

public class PaintView extends View implements PaintTarget {

    public PainterCore painterCore;


	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);

        painterCore = new PainterCore(this);
	}

    @Override
    public final void undo() {
        painterCore.undo();
    }

    @Override
    public final boolean canUndo() {
        return painterCore.canUndo();
    }

    @Override
    public final boolean canRedo() {
        return painterCore.canRedo();
    }

    @Override
    public final void clear() {
        painterCore.clear();
    }

    public int getTouchModel() {
        return painterCore.touchModel;
    }

    @Override
    public final void save() {
        painterCore.save();
    }

    @Override
    public Bitmap getDrawBitmap() {
        return painterCore.getDrawBitmap();
    }

    @Override
    public int getPaintBrushType() {
        return painterCore.paintBrushType;
    }

    @Override
    public float getPaintBrushWidth() {
        return painterCore.paintBrushWidth;
    }

    public int getPaintBrushColor() {
        return painterCore.paintBrushColor;
    }

    @Override
    public void setPaintBrushType(int paintBrushType) {
        painterCore.setPaintBrushType(paintBrushType);
    }

    /**
     * Width and color are written straight into the core's fields, while the brush type goes
     * through the core's setter.
     */
    @Override
    public void setPaintBrushWidth(final float paintBrushWidth) {
        painterCore.paintBrushWidth = paintBrushWidth;
    }

    @Override
    public void setPaintBrushColor(final int paintBrushColor) {
        painterCore.paintBrushColor = paintBrushColor;
    }

    @Override
    public void setPainterObserver(BitmapReusePool observer) {
        this.painterCore.observer = observer;
    }

    @Override
    public void setTouchModel(int touchModel) {
        this.painterCore.touchModel = touchModel;
    }

    /**
     * Returns this view; the control view adds its shape bar to this view's parent.
     */
    @Override
    public View getTargetView() {
        return this;
    }

    /**
     * The painting core is resized to the measured size on every measure pass.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        painterCore.resize(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Consumes every event, so the view keeps receiving the rest of each gesture after
     * ACTION_DOWN.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        painterCore.onTouchEvent(event);
        return true;
    }

    /**
     * The core draws before the base View drawing runs.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        painterCore.draw(canvas);
        super.onDraw(canvas);
    }


}
