/*
 * Traces the finger either as one straight line from the touch-down point or as a chain of cubic
 * segments appended on each move, depending on the mode set at construction.
 */
package app.painter;

import android.graphics.Path;
import android.view.MotionEvent;

public class CurveTool extends AbstractPaintTool {

	private final int mode;
	public float lastX;
	public float lastY;

	public CurveTool(PainterModel state, final int mode) {
		super(state);
		this.mode = mode;
	}

	@Override
	public void onTouch(MotionEvent event, PaintState paintState) {
		// Mode 0 draws a straight line, any other mode a smoothed curve.
		switch (mode) {
		default:
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			// Falls through to DOWN, so each move also stores its point as the start of the next
			// segment.
			case MotionEvent.ACTION_MOVE:
				addSmoothCurve(paintState.path, lastX, lastY, x, y);
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				break;
			}
			break;

		case 0:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				// Resetting keeps a single line, from the touch-down point to the current
				// position.
				paintState.path.reset();
				paintState.path.moveTo(lastX, lastY);
				paintState.path.lineTo(x, y);
				break;

			}
			break;
		}
	}

	/**
	 * The control points sit at one and two thirds of the chord, so the cubic runs straight from
	 * the path's current end to (x1, y1): x0=0 and x1=9 give controls 3 and 6.
	 */
	public final void addSmoothCurve(Path path, float x0, float y0, float x1, float y1) {
		final float x2 = (2f * x0 + x1) / 3;
		final float y2 = (2f * y0 + y1) / 3;
		path.cubicTo(x2, y2, 2f * x2 - x0, 2f * y2 - y0, x1, y1);
	}

}
