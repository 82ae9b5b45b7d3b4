package app.painter;

/**
 * One dot of a SmoothPenTool stroke, drawn with its own width.
 */
public final class StrokePoint {

	public final float x;
	public final float y;
	public final float width;

	public StrokePoint(float x, float y, float width) {
		this.x = x;
		this.y = y;
		this.width = width;
	}

}
