/*
 * Draws a circle whose diameter is the drag from touch-down to the finger's current position. The
 * path is replaced on each move, and the bounds are widened when the touch ends.
 */
package app.painter;

import android.graphics.Path;
import android.view.MotionEvent;

public final class CircleTool extends AbstractPaintTool {

	private float startX;
	private float startY;
	private float centerX;
	private float centerY;
	private float radius;

	public CircleTool(PainterModel state) {
		super(state);
	}

	@Override
	public final void onTouch(MotionEvent event, PaintState paintState) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			float endX = event.getX();
			float endY = event.getY();
			// The centre is the drag's midpoint and the radius is half its length: down (0,0) and
			// move (6,8) give centre (3,4) and radius 5.
			centerX = (endX + startX) / 2f;
			centerY = (endY + startY) / 2f;
			radius = (float) Math.sqrt(Math.pow((endX - startX), 2) + Math.pow(endY - startY, 2)) / 2;
			paintState.path.reset();
			paintState.path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Passes the top-left and bottom-right corners of the circle's bounding square, each
			// with the stroke width.
			PainterModel.expandRect(centerX - radius, centerY - radius, paintState.paint.getStrokeWidth(), paintState.bounds);
			PainterModel.expandRect(centerX + radius, centerY + radius, paintState.paint.getStrokeWidth(), paintState.bounds);
			break;

		}
	}

}
