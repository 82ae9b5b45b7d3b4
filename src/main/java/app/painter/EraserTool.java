/*
 * Erases along the finger by switching the stroke paint to the model's background colour on
 * touch-down, then appending CurveTool's straight cubic segments on each move.
 */
package app.painter;

import android.view.MotionEvent;

public final class EraserTool extends CurveTool {

	public EraserTool(PainterModel state) {
		super(state, 1);
	}

	@Override
	public final void onTouch(MotionEvent event, PaintState paintState) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			paintState.paint.setColor(state.getBackgroundColor());
			break;

		case MotionEvent.ACTION_MOVE:
			addSmoothCurve(paintState.path, lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			break;
		}
	}

}
