/*
 * Holds a drawing as a list of strokes plus a view matrix, and turns a PaintView's touch events
 * into either pan and zoom changes or new strokes built by the selected PaintTool. onTouch chooses
 * the path by mode. In pan mode it moves the matrix directly, feeds the pinch and double-tap
 * detectors, and animates the zoom back within 0.1 to 10. In any other mode it maps the touch into
 * canvas space before the tool sees it. draw paints the strokes through the matrix, renderToBitmap
 * paints them unzoomed and cropped to their union, and undo and redo move strokes between the list
 * and a stack.
 */
package app.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.LinkedList;
import java.util.Stack;

import org.ixrotor.dike.app.ixralor.R;

import app.util.LibUtils;
import androidx.core.content.res.ResourcesCompat;

/**
 * Each PaintTool is built with this instance and configures the PaintState that onTouch creates,
 * so tools and core share the stroke list and the current stroke.
 */
public final class PainterCore extends PainterModel
{
    
    /**
     * Supplies the context for the detectors, the view that animations are posted to, and the
     * invalidation target.
     */
    public final PaintView                host;
    /**
     * A value of 1 selects panning and zooming; any other value draws with currentTool.
     */
    public       int                      mode       = 1;
    public       AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Strokes in drawing order, in canvas coordinates. The last element is the one that undo
     * removes.
     */
    public       LinkedList<PaintState>   strokes    = new LinkedList<>();
    /**
     * Strokes taken off by undo, kept so that redo can append them back in reverse order of
     * removal.
     */
    public Stack<PaintState> undoStack  = new Stack<>();
    /**
     * The previous pan position in screen pixels. An x below 0 means no anchor, so the next
     * single-finger move starts from its own point.
     */
    public       PointF                   lastTouch  = new PointF();
    /**
     * The stroke that the latest ACTION_DOWN in drawing mode created. Later move and up events
     * keep extending it.
     */
    public       PaintState               currentStroke;

    /**
     * Maps toolbar ids to tool instances. setTool looks them up here.
     */
    public final SparseArray<PaintTool>   tools;

    /**
     * Filled only by setViewSize. Its centre is the fallback zoom focus when an up event reports
     * no pointers.
     */
    public Rect viewBounds = new Rect();

    /**
     * Animates from startScale to targetScale over 200 ms about a fixed screen point, one step per
     * animation frame.
     */
    public final class ZoomAnimation implements Runnable {

        public final long startTime;
        public final float focusX, focusY;
        public final float startScale, targetScale;
        
        public ZoomAnimation(float startScale, float targetScale, float focusX, float focusY) {
            this.focusX = focusX;
            this.focusY = focusY;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;
        }
        @Override
        public void run() {
            float time = (float)(System.currentTimeMillis() - startTime) * 1f;
            // Clamping to 1 makes the last frame land on targetScale. For example, 100 ms gives a
            // percent of 0.5.
            float percent = Math.min(1f, time / 200);
            float interpolated = interpolator.getInterpolation(percent);
            float targetScale = startScale + (this.targetScale - startScale) * interpolated;
            // postScale multiplies, so the absolute scale for this frame is divided by the current
            // one. For example, a wanted 5.5 at a current 4 gives a factor of 1.375.
            float factor = targetScale / currentScale();
            scaleBy(factor, focusX, focusY, true);
            // Reposts itself every frame until the interpolation reaches 1.
            if (interpolated < 1f) {
                host.getTargetView().postOnAnimation(this);
            }
        }
        
    } 
    
    public void setViewSize(int width, int height) {
        viewBounds.set(0, 0, width, height);
    }

    /**
     * Maps canvas coordinates to screen coordinates. inverseMatrix is only scratch space for its
     * inverse during drawing touches.
     */
    public Matrix matrix, inverseMatrix;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector      gestureDetector;

    public PaintTool currentTool;
    /**
     * Kept in step with currentTool by setTool. strokeWidth and color are copied into each new
     * stroke's Paint at ACTION_DOWN.
     */
    public int toolId = 1;
    public float strokeWidth = 10f;
    public int color = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public PainterCore(PaintView host)
    {
        this.host = host;
        ResourcesCompat.getDrawable(host.getContext().getResources(), R.drawable.ic_paint_pen, host.getContext().getTheme());
        matrix = new Matrix();
        inverseMatrix = new Matrix();
        gestureDetector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    float scale = currentScale();
                    float x = e.getX();
                    float y = e.getY();
                    // cycle the zoom: below 1 goes to 1, below 10 goes to 10, otherwise back to 0.1
                    double current = scale + 1e-6;
                    // The 1e-6 added above makes a scale that has already settled at 1 or 10 move
                    // on to the next step. For example, 0.5 goes to 1, exactly 1 goes to 10, and
                    // 10 goes to 0.1.
                    float target;
                    if (1f - current > 0)
                        target = 1f;
                    else if (10f - current > 0)
                        target = 10f;
                    else
                        target = 0.1f;
                    zoomAt(target, x, y);
                } catch (ArrayIndexOutOfBoundsException ignored) {}
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(host.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // When scaleBy rejects a NaN or infinite factor and returns false, the detector
                // keeps measuring from the last accepted span instead of resetting.
                return scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                LibUtils.logErrorWithTag("Scale", "begin");
                // Returning true is what lets the detector go on to deliver onScale calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                LibUtils.logErrorWithTag("Scale", "end");
            }
        });
        // Ids 1 and 2 both map to CurveTool with a different second argument: 1 is the smooth pen
        // (the default tool), 2 (the arrow button) a straight line. Each id is the toolbar's: 7 the
        // speed pen, 4 rectangle, 3 circle, 5 triangle, 6 the marker.
        tools = new SparseArray<>();
        tools.put(1, new CurveTool(this, 1));
        tools.put(7, new SmoothPenTool(this));
        tools.put(4, new RectTool(this));
        tools.put(3, new CircleTool(this));
        tools.put(2, new CurveTool(this, 0));
        tools.put(5, new TriangleTool(this));
        tools.put(6, new EraserTool(this));
        // Starts on id 1. toolId must name an entry that was just put into tools, or currentTool
        // stays null.
        currentTool = tools.get(toolId);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void invalidateView() {
        host.invalidate();
    }

    public void zoomAt(float targetScale, float focusX, float focusY)
    {
        // Out-of-range targets are ignored. The animation starts at the current scale, and its
        // first frame runs on a later message-loop pass.
        if (targetScale < 0.1f || targetScale > 10f)
            return;
        host.getTargetView().post(new ZoomAnimation(currentScale(), targetScale, focusX, focusY));
    }

    public boolean scaleBy(float factor, float focusX, float focusY, boolean animated)
    {
        // A factor becomes infinite when currentScale is 0. Applying it would leave the matrix
        // unusable.
        if (Float.isNaN(factor) || Float.isInfinite(factor))
            return false;
        boolean result = matrix.postScale(factor, factor, focusX, focusY);
        // Pinch scaling skips this step because onTouch invalidates after every event. Animation
        // frames arrive outside any touch, so they must invalidate here.
        if (animated)
        {
            host.invalidate();
        }
        return result;
    }

    /**
     * Returns the root of the summed squares of MSCALE_X and MSKEW_Y, the length of the scaled x
     * axis, for example 2 for a zoom of 2. Zoom limits, double-tap cycling and animations all
     * compare against this value.
     */
    public float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = (float)Math.pow(values[Matrix.MSCALE_X], 2);
        matrix.getValues(new float[9]);
        float scaleY = (float)Math.pow(values[Matrix.MSKEW_Y], 2);
        return (float) Math.sqrt(scaleX + scaleY);
    }

    public void clearAll() {
        strokes.clear();
        undoStack.clear();
        invalidateView();
    }

        /**
         * True while at least one stroke remains. canRedo is true while the undo stack holds
         * entries.
         */
        public boolean canUndo()
        {
            return !strokes.isEmpty();
        }

        public boolean canRedo()
        {
            return !undoStack.empty();
        }

        /**
         * 接收事件传递。
         */
        public void onTouch(MotionEvent me)
    {
        // mode 1 pans and zooms the canvas, any other mode draws with the current tool
        if (1 == mode)
        {
            final int touchCount = me.getPointerCount();
            final float touchX = me.getX(), touchY = me.getY();
            LibUtils.logErrorWithTag("Scale", "touchcount=" + me.getPointerCount() + ",action=" + me.getAction());
            // The action is not masked, so multi-pointer actions that carry a pointer index match
            // no case and only reach the detectors below.
            switch (me.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.x = touchX;
                    lastTouch.y = touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A second finger clears the anchor, so the next one-finger move does not pan
                    // by the jump between fingers.
                    if (touchCount > 1)
                        lastTouch.x = lastTouch.y = -1;
                    else
                    {
                        if (lastTouch.x < 0)
                        {
                            lastTouch.x = touchX;
                            lastTouch.y = touchY;
                        }
                        matrix.postTranslate(touchX - lastTouch.x, touchY - lastTouch.y);
                        lastTouch.x = touchX;
                        lastTouch.y = touchY;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Uses the mean of the pointer positions as the focus for the snap-back
                    // animation. For example, pointers at (100,200) and (300,400) give (200,300).
                    PointF avg = new PointF();
                    if (touchCount <= 0)
                        avg.set(viewBounds.centerX(), viewBounds.centerY());
                    else {
                        float totalX = 0, totalY = 0;
                        for (int i = 0; i < touchCount; i++)
                        {
                            totalX += me.getX(i);
                            totalY += me.getY(i);
                        }
                        avg.set(totalX / (float)touchCount, totalY / (float)touchCount);
                    }
                    // A pinch can overshoot the limits because scaleBy does not clamp. On release
                    // the zoom animates back to 10 or 0.1.
                    if (currentScale() > 10f)
                    {
                        host.getTargetView().post(new ZoomAnimation(currentScale(), 10f, avg.x, avg.y));
                    }

                    else if (currentScale() < 0.1f)
                    {
                        host.getTargetView().post(new ZoomAnimation(currentScale(), 0.1f, avg.x, avg.y));
                    }
            }
            // Both detectors see every event, including those the pan switch has already used, so
            // a pinch also pans when the pointer count drops to one.
            scaleDetector.onTouchEvent(me);
            gestureDetector.onTouchEvent(me);
            invalidateView();
        }
        else
        {
                // Copies the matrix and inverts the copy, then maps the event in place. Paths and
                // bounds are then stored in canvas units whatever the zoom. The tool also receives
                // the mapped event.
                inverseMatrix.set(matrix);
                inverseMatrix.invert(inverseMatrix);
                me.transform(inverseMatrix);
                float x = me.getX(), y = me.getY();
                switch (me.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        Path newPath = new Path();
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        paint.setColor(color);
                        // The new stroke is appended and the listener told before the tool
                        // configures it. The tool may therefore still change the paint's style or
                        // width.
                        PaintState newStroke = new PaintState(newPath, paint);
                        strokes.add(newStroke);
                        if (null != listener)
                            listener.onStrokesChanged();
                        currentStroke = newStroke;
                        currentTool.configure(currentStroke);
                        currentStroke.path.moveTo(x, y);
                        // Only freehand tools grow bounds point by point, padded by the stroke
                        // width. Shape tools skip it here.
                        if (!currentTool.isShape())
                            PainterModel.expandRect(x, y, currentStroke.paint.getStrokeWidth(), currentStroke.bounds);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if (!currentTool.isShape())
                        {
                            PainterModel.expandRect(x, y, currentStroke.paint.getStrokeWidth(), currentStroke.bounds);
                        }
                        break;
                }
                // The tool sees every action, including down, after the core's own bookkeeping for
                // that event.
                currentTool.onTouch(me, currentStroke);
                invalidateView();
        }
    }

    public void draw(Canvas canvas) {
        // The matrix is concatenated before anything else, so all strokes are drawn with pan and
        // zoom applied. drawColor still fills the whole clip.
        canvas.concat(matrix);
        canvas.drawColor(backgroundColor);
        for (PaintState stroke : strokes)
        {
            // The save and restore keep any canvas changes made by one stroke from carrying into
            // the next.
            canvas.save();
            if (stroke.hasFlag(1))
                canvas.drawPath(stroke.path, stroke.paint);
            // Flag 2 draws one dot per StrokePoint at that point's width, which gives the
            // speed-dependent look. Flag 1 draws the path. A stroke may carry both.
            if (stroke.hasFlag(2)) {
                // The paint's own width is restored after the per-point widths, as in
                // renderToBitmap.
                float w = stroke.paint.getStrokeWidth();
                for (StrokePoint point : stroke.points) {
                    stroke.paint.setStrokeWidth(point.width);
                    canvas.drawPoint(point.x, point.y, stroke.paint);
                }
                stroke.paint.setStrokeWidth(w);
            }
            canvas.restore();
        }
    }
    
    /**
     * Appends the stroke most recently undone. It does nothing when the stack is empty.
     */
    public void redo() {
        if (!undoStack.empty()) {
            PaintState state = undoStack.pop();
            strokes.add(state);
            if (null != listener)
                listener.onStrokesChanged();
            invalidateView();
        }
    }
    
    /**
     * Moves the newest stroke onto the undo stack, so redo can restore it at the end of the list.
     */
    public void undo() {
        if(!strokes.isEmpty()) {
            int lastIndex = strokes.size() - 1;
            PaintState lastStroke = strokes.remove(lastIndex);
            undoStack.push(lastStroke);
            if (null != listener)
                listener.onStrokesChanged();
            invalidateView();
        }
    }
    
    /**
     * Unknown ids are ignored and leave both toolId and currentTool unchanged.
     */
    public void setTool(int type) {
        final PaintTool tool = tools.get(type);
        if (null != tool) {
            toolId = type;
            currentTool = tool;
        }
    }

    public Bitmap renderToBitmap()
    {
        Matrix m = new Matrix();
        // Starts from an inverted rectangle so that the first stroke's bounds replace it. With no
        // strokes, width and height wrap to 2 in int arithmetic, giving a 2×2 bitmap.
        final Rect allBounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1);
        for (PaintState p : strokes)
        {
            Rect bounds = p.bounds;
            if (allBounds.left > bounds.left)
                allBounds.left = bounds.left;
            if (allBounds.right < bounds.right)
                allBounds.right = bounds.right;
            if (allBounds.top > bounds.top)
                allBounds.top = bounds.top;
            if (allBounds.bottom < bounds.bottom)
                allBounds.bottom = bounds.bottom;
        }
        // Moves the union's top-left corner to the origin. For example, a union (10,-5,110,70)
        // gives a 100×75 bitmap and a translation of (-10,5).
        m.postTranslate(0 - allBounds.left, 0 - allBounds.top);
        // RGB_565 has no alpha. Pixels not covered by a stroke keep the white fill below, not
        // backgroundColor.
        Bitmap bitmap = Bitmap.createBitmap(allBounds.width(), allBounds.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        m.mapRect(new RectF(allBounds));
        canvas.concat(m);
        // The view matrix is not used, so the output is at canvas scale whatever the current zoom.
        for (PaintState state : strokes)
        {
            if (state.hasFlag(1))
                canvas.drawPath(state.path, state.paint);
            if (state.hasFlag(2)) {
                float w = state.paint.getStrokeWidth();
                for (StrokePoint point : state.points) {
                    state.paint.setStrokeWidth(point.width);
                    canvas.drawPoint(point.x, point.y, state.paint);
                }
                state.paint.setStrokeWidth(w);
            }
        }
        return bitmap;
    }

    /**
     * Told after a stroke is added by touch or redo, or removed by undo. May be null.
     */
    public PainterListener listener;

}
