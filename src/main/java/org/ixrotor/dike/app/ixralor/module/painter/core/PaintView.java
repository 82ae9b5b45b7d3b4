/*
 * Custom View that passes its drawing work to a PainterCore built with this view. Undo, redo,
 * clear, bitmap rendering and the tool, width, color, listener and touch mode accessors read or
 * write the core directly. Measured size, touch events and drawing are all forwarded to it.
 */
package org.ixrotor.dike.app.ixralor.module.painter.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.painter.PainterListener;
import app.painter.PainterCore;

public class PaintView extends View implements app.painter.PaintView {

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
    public final void redo() {
        painterCore.redo();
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
        painterCore.clearAll();
    }

    public int getTouchModel() {
        return painterCore.mode;
    }

    @Override
    public final void save() {
    }

    @Override
    public Bitmap getDrawBitmap() {
        return painterCore.renderToBitmap();
    }

    @Override
    public int getPaintBrushType() {
        return painterCore.toolId;
    }

    @Override
    public float getPaintBrushWidth() {
        return painterCore.strokeWidth;
    }

    public int getPaintBrushColor() {
        return painterCore.color;
    }

    @Override
    public void setPaintBrushType(int paintBrushType) {
        painterCore.setTool(paintBrushType);
    }

    @Override
    public void setPaintBrushWidth(final float paintBrushWidth) {
        // Setters only change core fields; nothing here invalidates the view.
        painterCore.strokeWidth = paintBrushWidth;
    }

    @Override
    public void setPaintBrushColor(final int paintBrushColor) {
        painterCore.color = paintBrushColor;
    }

    @Override
    public void setPainterObserver(PainterListener observer) {
        this.painterCore.listener = observer;
    }

    @Override
    public void setTouchModel(int touchModel) {
        this.painterCore.mode = touchModel;
    }

    @Override
    public View getTargetView() {
        // Returns the view itself; the control view uses its parent and width for the shape bar.
        return this;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Size is passed after super.onMeasure, so the core gets the newly measured values.
        painterCore.setViewSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        painterCore.onTouch(event);
        // Returns true for every event, so the view keeps getting the rest of each gesture.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        painterCore.draw(canvas);
        // The core draws first; View's own onDraw runs after it.
        super.onDraw(canvas);
    }


}
