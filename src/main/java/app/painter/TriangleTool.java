/*
 * Draws an equilateral triangle inscribed in the circle whose diameter is the drag. One vertex is
 * at the finger and the other two are a third and two thirds of a turn further round. On release,
 * the bounds are widened by all three vertices.
 */
package app.painter;

import android.view.MotionEvent;

public final class TriangleTool extends AbstractPaintTool {

	private float startX, startY, anchorX, anchorY, pointAX, pointAY,pointBX,pointBY;

	public TriangleTool(PainterModel state) {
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
			float centerX = (endX + startX) / 2f;
			float centerY = (endY + startY) / 2f;
			float radius = (float) Math.sqrt(Math.pow((endX - startX), 2) + Math.pow(endY - startY, 2)) / 2;
			// Angle of the finger around the centre, with y flipped for screen coordinates. asin
			// covers only the right half, so positions left of the centre are mapped into (π/2, π)
			// above it or (-π, -π/2) below it.
			double alpha = Math.asin((centerY - endY) / radius);
			if (endX < centerX && endY < centerY) {
				alpha = Math.PI - alpha;
			}
			else if (endX < centerX && endY > centerY) {
				alpha = -Math.PI - alpha;
			}
			// 2π/3 and 4π/3 at float precision
			pointAX = centerX + radius * (float) Math.cos(2.094395160675049 + alpha);
			pointAY = centerY - radius * (float) Math.sin(2.094395160675049 + alpha);
			pointBX = centerX + radius * (float) Math.cos(4.188790321350098 + alpha);
			pointBY = centerY - radius * (float) Math.sin(4.188790321350098 + alpha);
			paintState.path.reset();
			paintState.path.moveTo(endX, endY);
			paintState.path.lineTo(pointAX, pointAY);
			paintState.path.lineTo(pointBX, pointBY);
			paintState.path.lineTo(endX, endY);
			paintState.path.lineTo(pointAX, pointAY);
			anchorX = endX;
			anchorY = endY;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			PainterModel.expandRect(anchorX, anchorY, paintState.paint.getStrokeWidth(), paintState.bounds);
			PainterModel.expandRect(pointAX, pointAY, paintState.paint.getStrokeWidth(), paintState.bounds);
			PainterModel.expandRect(pointBX, pointBY, paintState.paint.getStrokeWidth(), paintState.bounds);
			break;

		}
	}

	@Override
	public boolean isShape() {
		return true;
	}

}
