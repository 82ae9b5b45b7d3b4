/*
 * Draws an axis-aligned rectangle spanned by the touch-down point and the finger's current
 * position. The path is rebuilt on each move, and the bounds are widened on release.
 */
package app.painter;

import android.graphics.Path;
import android.view.MotionEvent;

public final class RectTool extends AbstractPaintTool {

	private float startX, startY, left, top, right, bottom;

	public RectTool(PainterModel state) {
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
			float x = event.getX();
			float y = event.getY();
			// Sorts the two corners so that left ≤ right and top ≤ bottom for any drag direction:
			// down (10,10) and move (4,20) give left 4, right 10, top 10, bottom 20.
			if (x > startX) {
				left = startX;
				right = x;
			}
			else {
				left = x;
				right = startX;
			}
			if (y > startY) {
				top = startY;
				bottom = y;
			}
			else {
				top = y;
				bottom = startY;
			}
			paintState.path.reset();
			paintState.path.addRect(left, top, right, bottom, Path.Direction.CW);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			PainterModel.expandRect(left, top, paintState.paint.getStrokeWidth(), paintState.bounds);
			PainterModel.expandRect(right, bottom, paintState.paint.getStrokeWidth(), paintState.bounds);
			break;

		}
	}

	@Override
	public boolean isShape() {
		return true;
	}

}
