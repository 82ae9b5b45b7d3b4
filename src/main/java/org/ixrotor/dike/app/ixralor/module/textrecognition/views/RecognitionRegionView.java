/*
 * Draws an on-screen selection rectangle with a moving scan bar and four round handles at the
 * midpoints of its edges, and lets the user resize or drag it. onLayout sets the bounds to the
 * view size and recenters the rectangle. onTouchEvent changes selection.rect directly, through a
 * handle or by dragging the whole box, and then restarts the scan line inside it. onDraw pushes
 * the rectangle back inside the bounds before painting it, so any step that moved it out is
 * corrected only at the next draw. getSelectedRegion hands the rectangle, in view pixels, to
 * ImageCaptureCallback, which maps it onto the captured picture.
 */
package org.ixrotor.dike.app.ixralor.module.textrecognition.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.LibUtils;

import scan.ScanLine;
import shape.CircleHandle;

public class RecognitionRegionView extends View {
    public ScanLine scanLine;

    public SelectionRect selection = new SelectionRect();
    public HandleSet handles = new HandleSet();

    public RecognitionRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanLine = new ScanLine();
        scanLine.view = this;
    }

    /**
     * Each float edge is cast to int, which truncates. For example, (180.4, 480.9, 900.7, 1440.2)
     * becomes (180, 480, 900, 1440). A drag or resize is clamped to the bounds only after onDraw
     * has run.
     */
    public Rect getSelectedRegion() {
        RectF rectF = selection.rect;
        return new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw scan line, fading out towards its top edge
        Rect lineRect = scanLine.lineRect;
        // The gradient is rebuilt every frame from the current lineRect. It runs from fully opaque
        // at top+80, the bar's lower edge, to fully transparent at its top. CLAMP keeps the colors
        // at either end beyond that span.
        LinearGradient gradient = new LinearGradient(lineRect.left, lineRect.top + 80, lineRect.left, lineRect.top,
                0xff00ff00, 0x0000ff00, Shader.TileMode.CLAMP);
        scanLine.paint.setShader(gradient);
        canvas.drawRect(scanLine.lineRect, scanLine.paint);

        // keep the selection rectangle inside the bounds
        RectF rect = selection.rect;
        RectF bounds = selection.bounds;

        // left
        if (rect.left < bounds.left) {
            // Each side shifts the box and keeps its width or height, so the box is moved rather
            // than shrunk. For bounds 0..1080 and a rect from -100 to 900, the width of 1000 is
            // kept and the rect ends at 0..1000. A box wider than the bounds passes both the left
            // and right steps and ends aligned to the right edge.
            float w = rect.width();
            rect.left = bounds.left;
            rect.right = rect.left + w;
        }

        // right
        if (rect.right > bounds.right) {
            float w = rect.width();
            rect.right = bounds.right;
            rect.left = rect.right - w;
        }

        // top
        if (rect.top < bounds.top) {
            float h = rect.height();
            rect.top = bounds.top;
            rect.bottom = rect.top + h;
        }

        // bottom
        if (rect.bottom > bounds.bottom) {
            float h = rect.height();
            rect.bottom = bounds.bottom;
            rect.top = rect.bottom - h;
        }
        LibUtils.logErrorWithTag("RecognitionRegionView", "rect=" + rect.toString());

        // draw selection rectangle
        canvas.drawRect(rect, selection.paint);

        // draw handles
        handles.leftHandle.x = selection.rect.left;
        // Placed at the middle of the left edge. The inner circle is then placed at the center
        // that the outer handle reports.
        handles.leftHandle.y = selection.rect.height() / 2 + selection.rect.top;
        handles.leftHandle.size = handles.handleSize;
        handles.leftHandle.draw(canvas, handles.fillPaint);
        PointF leftCenter = handles.leftHandle.getCenter();
        handles.leftHandleCenter.x = leftCenter.x;
        handles.leftHandleCenter.y = leftCenter.y;
        // The inner white circle uses innerHandleSize (30 against the handle's 40). It is drawn after
        // the yellow one, on the same center.
        handles.leftHandleCenter.size = handles.innerHandleSize;
        handles.leftHandleCenter.draw(canvas, handles.whitePaint);

        // Top and bottom handles sit at the horizontal middle of their edges. Left and right
        // handles sit at the vertical middle of theirs.
        handles.topHandle.x = selection.rect.left + selection.rect.width() / 2;
        handles.topHandle.y = selection.rect.top;
        handles.topHandle.size = handles.handleSize;
        handles.topHandle.draw(canvas, handles.fillPaint);
        PointF topCenter = handles.topHandle.getCenter();
        handles.topHandleCenter.x = topCenter.x;
        handles.topHandleCenter.y = topCenter.y;
        handles.topHandleCenter.size = handles.innerHandleSize;
        handles.topHandleCenter.draw(canvas, handles.whitePaint);

        handles.rightHandle.x = selection.rect.right;
        handles.rightHandle.y = selection.rect.height() / 2 + selection.rect.top;
        handles.rightHandle.size = handles.handleSize;
        handles.rightHandle.draw(canvas, handles.fillPaint);
        PointF rightCenter = handles.rightHandle.getCenter();
        handles.rightHandleCenter.x = rightCenter.x;
        handles.rightHandleCenter.y = rightCenter.y;
        handles.rightHandleCenter.size = handles.innerHandleSize;
        handles.rightHandleCenter.draw(canvas, handles.whitePaint);

        handles.bottomHandle.x = selection.rect.left + selection.rect.width() / 2;
        handles.bottomHandle.y = selection.rect.bottom;
        handles.bottomHandle.size = handles.handleSize;
        handles.bottomHandle.draw(canvas, handles.fillPaint);
        PointF bottomCenter = handles.bottomHandle.getCenter();
        handles.bottomHandleCenter.x = bottomCenter.x;
        handles.bottomHandleCenter.y = bottomCenter.y;
        handles.bottomHandleCenter.size = handles.innerHandleSize;
        handles.bottomHandleCenter.draw(canvas, handles.whitePaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LibUtils.logErrorWithTag("RecognitionRegionView", "onMeasure");
    }

    @Override
    public final void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);

        // Bounds are in the view's own coordinates, starting at 0,0 and sized to the layout width
        // and height.
        selection.bounds.set(0, 0, right - left, bottom - top);

        // center the selection: 2/3 of the width, 1/2 of the height
        float width = selection.bounds.width();
        float height = selection.bounds.height();
        // Example: a 1080x1920 view gives a 720x960 box at left 180 and top 480, so the rect is
        // (180, 480, 900, 1440). This runs on every layout pass, whether or not change is true, so
        // any relayout discards the user's resizing and dragging.
        float selectionWidth = 0.6666667F * width;
        float selectionHeight = 0.5F * height;
        float selectionLeft = (width - selectionWidth) / 2.0F;
        float selectionTop = (height - selectionHeight) / 2.0F;
        selection.rect.set(selectionLeft, selectionTop, selectionWidth + selectionLeft, selectionHeight + selectionTop);

        // restart the scan line inside the selection box
        RectF rect = selection.rect;
        int rectLeft = (int) rect.left;
        int rectTop = (int) rect.top;
        int rectRight = (int) rect.right;
        int rectBottom = (int) rect.bottom;
        // The bar is 80 px tall and starts at the box's top. travelDistance is the box height
        // minus the bar height: 1440 - 480 - 80 = 880 in the example above.
        scanLine.lineRect.set(rectLeft, rectTop, rectRight, rectTop + 80);
        scanLine.travelDistance = rectBottom - rectTop - 80;
        scanLine.startTop = rectTop;
        scanLine.animator.start();

        LibUtils.logInfoFormat("RecognitionRegionView", "onLayout:left=%1d,top=%2d,right=%3d,bottom=%4d", left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // the handles resize the selection box
        boolean handled = false;
        float currentX = event.getX();
        float currentY = event.getY();
        // Only single-pointer events can pick a handle. With more pointers both branches are
        // skipped and the event goes to super.onTouchEvent.
        if (1 == event.getPointerCount()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int handle = 0;
                    // Hit tests run in the order bottom, left, top, right, and the first match
                    // wins. Code 0 means no handle, which sends the event to the drag branch.
                    if (handles.bottomHandle.contains(currentX, currentY)) {
                        handle = 4;
                    } else if (handles.leftHandle.contains(currentX, currentY)) {
                        handle = 1;
                    } else if (handles.topHandle.contains(currentX, currentY)) {
                        handle = 2;
                    } else if (handles.rightHandle.contains(currentX, currentY)) {
                        handle = 3;
                    }
                    handles.activeHandle = handle;
                    handles.lastTouchX = currentX;
                    handles.lastTouchY = currentY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int handle = handles.activeHandle;
                    if (handle > 0) {
                        // The deltas are measured from the previous event, not from the press,
                        // because lastTouchX and lastTouchY are updated after every move.
                        float deltaX = currentX - handles.lastTouchX;
                        float deltaY = currentY - handles.lastTouchY;
                        // Each side has a 200 px minimum. The dragged edge stops and the opposite
                        // edge stays put. Example: with left 180 and right 900, dragging left to
                        // 750 gives a width of 150, so left becomes 700. No maximum is applied
                        // here; onDraw handles the bounds.
                        final float LOWER_BOUND_WIDTH = 200;
                        final float LOWER_BOUND_HEIGHT = 200;
                        if (1 == handle) {// left
                            selection.rect.left += deltaX;
                            if (selection.rect.right - selection.rect.left < LOWER_BOUND_WIDTH) {
                                selection.rect.left = selection.rect.right - LOWER_BOUND_WIDTH;
                            }
                        } else if (4 == handle) { // bottom
                            selection.rect.bottom += deltaY;
                            if (selection.rect.bottom - selection.rect.top < LOWER_BOUND_HEIGHT) {
                                selection.rect.bottom = selection.rect.top + LOWER_BOUND_HEIGHT;
                            }
                        } else if (2 == handle) { // top
                            selection.rect.top += deltaY;
                            if (selection.rect.bottom - selection.rect.top < LOWER_BOUND_HEIGHT) {
                                selection.rect.top = selection.rect.bottom - LOWER_BOUND_HEIGHT;
                            }
                        } else if (3 == handle) { // right
                            selection.rect.right += deltaX;
                            if (selection.rect.right - selection.rect.left < LOWER_BOUND_WIDTH) {
                                selection.rect.right = selection.rect.left + LOWER_BOUND_WIDTH;
                            }
                        }
                        handles.lastTouchX = currentX;
                        handles.lastTouchY = currentY;
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    handles.activeHandle = 0;
                    break;
                }
            }
            // True only while a handle is active. On UP or CANCEL activeHandle is reset first, so
            // that event falls through to the drag branch, which ends any drag.
            handled = handles.activeHandle > 0;
        }
        if (!handled) {
            // otherwise the selection box itself is dragged
            float x = event.getX();
            float y = event.getY();
            if (1 == event.getPointerCount()) {
                int action = event.getAction();
                switch(action) {
                    case MotionEvent.ACTION_DOWN: {
                        // A drag starts only when the press lands inside the box. A press outside
                        // leaves dragging false, and the event goes to super.
                        selection.dragging = selection.rect.contains(x, y);
                        selection.dragStartX = x;
                        selection.dragStartY = y;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (selection.dragging) {
                            float dx = x - selection.dragStartX;
                            float dy = y - selection.dragStartY;
                            // Moves the box by the step since the last event, keeping its size. If
                            // the box leaves the bounds, onDraw moves it back.
                            selection.rect.offset(dx, dy);
                            selection.dragStartX = x;
                            selection.dragStartY = y;
                            invalidate();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        selection.dragging = false;
                        break;
                    }
                }
                handled = selection.dragging;
            }
            if (!handled) {
                // In this case the scan line below is not restarted.
                return super.onTouchEvent(event);
            }
        }
        // scan line follow the selection box
        RectF rect = selection.rect;
        int rectLeft = (int) rect.left;
        int rectTop = (int) rect.top;
        int rectRight = (int) rect.right;
        int rectBottom = (int) rect.bottom;
        scanLine.lineRect.set(rectLeft, rectTop, rectRight, rectTop + 80);
        scanLine.travelDistance = rectBottom - rectTop - 80;
        scanLine.startTop = rectTop;
        scanLine.animator.start();
        return true;
    }

    /**
     * rect is the live selection in view pixels, and bounds is the area onDraw keeps it inside.
     * dragging, dragStartX and dragStartY track an ongoing whole-box drag between events.
     */
    public final class SelectionRect {
        public final RectF rect = new RectF();
        public final RectF bounds = new RectF();
        public final Paint paint = new Paint();

        public boolean dragging = false;
        public float dragStartX;
        public float dragStartY;

        public SelectionRect() {
            paint.setColor(0xffffd700);
            paint.setStrokeWidth(10.0f);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * The four outer handles are used for both drawing and hit testing. The four inner ones are
     * only drawn on top of them. activeHandle holds 0 for none, 1 for left, 2 for top, 3 for right
     * and 4 for bottom. lastTouchX and lastTouchY hold the previous touch position used for the
     * resize deltas.
     */
    public final class HandleSet {
        public final CircleHandle leftHandle;
        public final CircleHandle topHandle;
        public final CircleHandle bottomHandle;
        public final CircleHandle rightHandle;
        public final CircleHandle leftHandleCenter;
        public final CircleHandle topHandleCenter;
        public final CircleHandle bottomHandleCenter;
        public final CircleHandle rightHandleCenter;
        public final Paint fillPaint = new Paint();
        public final Paint whitePaint;
        public int activeHandle = 0;
        public float lastTouchX;
        public float lastTouchY;

        public final int handleSize = 40;
        public final int innerHandleSize = handleSize - 10;

        public HandleSet() {
            int color = 0xffffd700;
            fillPaint.setColor(color);
            fillPaint.setStyle(Paint.Style.FILL);

            whitePaint = new Paint();
            whitePaint.setColor(0xffffffff);
            whitePaint.setStyle(Paint.Style.FILL);

            leftHandle = new CircleHandle();
            topHandle = new CircleHandle();
            bottomHandle = new CircleHandle();
            rightHandle = new CircleHandle();
            leftHandleCenter = new CircleHandle();
            topHandleCenter = new CircleHandle();
            bottomHandleCenter = new CircleHandle();
            rightHandleCenter = new CircleHandle();
        }
    }
}
