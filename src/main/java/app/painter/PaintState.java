/*
 * Holds one stroke's path, paint, bounding box, sampled stroke points and flag bits.
 */
package app.painter;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.LinkedList;

public final class PaintState {

	public final Path path;
	public final Paint paint;
	public final Rect bounds;
	public LinkedList<StrokePoint> points;
	public int flags = 1;

	public PaintState(Path path, Paint paint) {
		super();
		this.path = path;
		this.paint = paint;
		// Starts inverted, with left and top beyond right and bottom, so it encloses nothing until
		// it is expanded.
		this.bounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -Integer.MAX_VALUE, -Integer.MAX_VALUE);
		this.points = new LinkedList<>();
	}

	/**
	 * True only when every bit of flag is set: flags 3 matches 2, but flags 1 does not.
	 */
	public final boolean hasFlag(int flag) {
		return (flag == (flags & flag));
	}

}
