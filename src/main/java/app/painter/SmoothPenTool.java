/*
 * Turns touch samples into a variable-width stroke. Each new point joins a sliding window of timed
 * points, and the middle two points are joined by a cubic Bezier whose controls come from their
 * neighbours. The curve is then sampled into StrokePoints appended to the state. Width narrows as
 * speed rises and eases toward its new value across each segment. TimedPoints are reused through a
 * pool.
 */
package app.painter;

import android.graphics.Paint;
import android.view.MotionEvent;

import pairs.ControlPointPair;
import points.TimedPoint;
import curves.BezierCurve;
import app.util.LibUtils;

import java.util.ArrayList;

public final class SmoothPenTool extends AbstractPaintTool {

	private float lastVelocity = 0;

	private int minWidth = 3;

	private int maxWidth = 7;

	private float currentWidth;

	/**
	 * Sliding window of recent points; it holds at most four during addPoint and three afterwards.
	 */
	private ArrayList points = new ArrayList();

	private ArrayList pool = new ArrayList();

	/**
	 * A single pair shared by every calcControlPoints call, so each caller reads its points before
	 * calling again.
	 */
	private ControlPointPair controlPoints = new ControlPointPair(8, null);
	private BezierCurve bezier = new BezierCurve(3);

	public SmoothPenTool(PainterModel state) {
		super(state);
		// The width limits are 70% and 30% of the stroke width, truncated: stroke 10 gives 7 and
		// 3, and a starting width of 5.
		maxWidth = (int) (0.7f * state.getStrokeWidth());
		minWidth = (int) (0.3f * state.getStrokeWidth());
		currentWidth = (maxWidth + minWidth) / 2;
	}

	@Override
	public final void configure(PaintState paintState) {
		paintState.paint.setAntiAlias(true);
		paintState.paint.setStyle(Paint.Style.STROKE);
		paintState.paint.setStrokeCap(Paint.Cap.ROUND);
		paintState.paint.setStrokeJoin(Paint.Join.ROUND);
		paintState.flags = 2;
	}

	@Override
	public final void onTouch(MotionEvent event, PaintState paintState) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			maxWidth = (int) (0.7f * paintState.paint.getStrokeWidth());
			minWidth = (int) (0.3f * paintState.paint.getStrokeWidth());
			currentWidth = (maxWidth + minWidth) / 2;
			points.clear();
			// Falls through, so touch-down adds its point twice. Together with addPoint's own
			// copy, the window then holds three equal points, and the first move draws a
			// zero-length segment that yields no samples.
			addPoint(obtainPoint(x, y), paintState);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			addPoint(obtainPoint(x, y), paintState);
		}

		return;
	}

	private void addPoint(final TimedPoint newPoint, final PaintState paintState) {
		points.add(newPoint);
		final int count = points.size();
		// With four points, the segment drawn runs from the second point to the third, so the
		// output trails the newest touch by one point.
		if (count > 3) {
			ControlPointPair pair = calcControlPoints((TimedPoint) points.get(0), (TimedPoint) points.get(1),
					(TimedPoint) points.get(2));
			// Keeps the outgoing control of the second point; its incoming partner is unused and
			// goes back to the pool, as does the outgoing control of the second call.
			final TimedPoint control1 = (TimedPoint) pair.second;
			recyclePoint((TimedPoint) pair.first);
			pair = calcControlPoints((TimedPoint) points.get(1), (TimedPoint) points.get(2), (TimedPoint) points.get(3));
			final TimedPoint control2 = (TimedPoint) pair.first;
			recyclePoint((TimedPoint) pair.second);
			final TimedPoint startPoint = (TimedPoint) points.get(1);
			final TimedPoint endPoint = (TimedPoint) points.get(2);
			bezier.startPoint = startPoint;
			bezier.controlPoint1 = control1;
			bezier.controlPoint2 = control2;
			bezier.endPoint = endPoint;

			long dt = (endPoint.time - startPoint.time);
			// Clamps to 1 ms, since obtainPoint stamps the wall-clock time rather than the event
			// time, and points made in one event can share a timestamp.
			dt = (dt <= 0) ? 1 : dt;

			// Straight-line distance between the segment's end points per millisecond.
			float velocity1 = (float) Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2)
					+ Math.pow(startPoint.y - endPoint.y, 2)) / dt;
			if (Float.isInfinite(velocity1) || Float.isNaN(velocity1)) {
				velocity1 = 0;
			}
			LibUtils.logErrorWithTag("PaintView3", "velocity1=" + velocity1);
			velocity1 = Float.isNaN(velocity1) ? 0 : velocity1;
			// Blends 90% of the new speed with 10% of the last one to damp jitter.
			float velocity2 = 0.9f * velocity1 + (1 - 0.9f) * lastVelocity;
			LibUtils.logErrorWithTag("PaintView3", "velocity2=" + velocity2);
			// Width falls as speed rises, with minWidth as the floor: with max 7 and min 3, speed
			// 0 gives 7, speed 1 gives 3.5 and speed 3 gives 3.
			float newWidth = Math.max(maxWidth / (velocity2 + 1), minWidth);

			paintStroke(bezier, currentWidth, newWidth, paintState);

			lastVelocity = velocity2;
			currentWidth = newWidth;

			// Drops the oldest point and returns both controls to the pool, leaving three points
			// for the next call.
			recyclePoint((TimedPoint) points.remove(0));
			recyclePoint(control1);
			recyclePoint(control2);
		}
		else if (count == 1) {
			final TimedPoint firstPoint = (TimedPoint) points.get(0);
			points.add(obtainPoint(firstPoint.x, firstPoint.y));
		}
	}

	private float calculateCurveLength(final BezierCurve curve, final int steps) {
		float length = 0;
		double lastX = 0;
		double lastY = 0;
		for (int i = 0; i <= steps; i++) {
			float t = (float) i / steps;
			double x = curve.evaluate(t,((TimedPoint) curve.startPoint).x, ((TimedPoint) curve.controlPoint1).x, ((TimedPoint) curve.controlPoint2).x,
					((TimedPoint) curve.endPoint).x);
			double y = curve.evaluate(t,((TimedPoint) curve.startPoint).y, ((TimedPoint) curve.controlPoint1).y, ((TimedPoint)curve.controlPoint2).y,
					((TimedPoint) curve.endPoint).y);
			if (i > 0) {
				double xDiff = x - lastX;
				double yDiff = y - lastY;
				length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
			}
			lastX = x;
			lastY = y;
		}
		return length;
	}

	private void paintStroke(final BezierCurve curve, final float startWidth, final float endWidth,
			final PaintState paintState) {
		final float widthDelta = endWidth - startWidth;

		// Takes about one sample per pixel of length: length 12.3 gives 13 samples at t = 0
		// through 12/13. t = 1 is left for the next segment's start, and zero length gives no
		// samples.
		final float drawSteps = (float) Math.ceil(calculateCurveLength(curve, 10));
		float lastX = 0, lastY = 0, lastWidth = 0, x = 0, y = 0;

		LibUtils.logErrorWithTag("PaintView3", "startWidth=" + startWidth + ",endWidth=" + endWidth);

		for (int i = 0; i < drawSteps; i++) {
			// Calculate the Bezier (x, y) coordinate for this step.
			final float t = ((float) i) / drawSteps;
			final float tt = t * t;
			final float ttt = tt * t;
			final float u = 1 - t;
			final float uu = u * u;
			final float uuu = uu * u;

			x = (uuu * ((TimedPoint) curve.startPoint).x);
			x += (3 * uu * t * ((TimedPoint) curve.controlPoint1).x);
			x += (3 * u * tt * ((TimedPoint)  curve.controlPoint2).x);
			x += (ttt * ((TimedPoint) curve.endPoint).x);

			y = (uuu * ((TimedPoint) curve.startPoint).y);
			y += (3 * uu * t * ((TimedPoint) curve.controlPoint1).y);
			y += (3 * u * tt * ((TimedPoint) curve.controlPoint2).y);
			y += (ttt * ((TimedPoint) curve.endPoint).y);

			// Cubic easing keeps the width near startWidth for most of the segment: at t = 0.5
			// only an eighth of the change is applied.
			float width = startWidth + ttt * widthDelta;
			float v = (float) Math.sqrt(x * x + y * y);

			// A width jump above 2 is split into even steps of at most 2, so going from 3 to 8
			// gives three points 5/3 apart. The first sample of each call has lastWidth 0 and is
			// never split.
			if (0 != lastWidth && Math.abs(width - lastWidth) > 2) {
				int segmentCount = (int) Math.ceil(Math.abs(width - lastWidth) / 2f);
				float dw = (width - lastWidth) / (float) segmentCount;
				float dx = (x - lastX) / (float) segmentCount;
				float dy = (y - lastY) / (float) segmentCount;
				for (int j = 1; j <= segmentCount; j++) {
					paintState.points.add(new StrokePoint(lastX + dx * j, lastY + dy * j, lastWidth + j * dw));
					paintState.flags |= 2;
				}
			}
			else {
				paintState.points.add(new StrokePoint(x, y, width));
				paintState.flags |= 2;
			}

			lastX = x;
			lastY = y;
			lastWidth = width;
		}

	}

	/**
	 * The midpoints of the two chords are shifted together so that the point dividing them in the
	 * ratio of the chord lengths lands on s2: s1 (0,0), s2 (2,0) and s3 (2,4) give k 2/3, first
	 * (1.67,-0.67) and second (2.67,1.33).
	 */
	private ControlPointPair calcControlPoints(final TimedPoint s1, final TimedPoint s2, final TimedPoint s3) {
		float dx1 = s1.x - s2.x;
		float dy1 = s1.y - s2.y;
		float dx2 = s2.x - s3.x;
		float dy2 = s2.y - s3.y;

		float m1X = (s1.x + s2.x) / 2.0f;
		float m1Y = (s1.y + s2.y) / 2.0f;
		float m2X = (s2.x + s3.x) / 2.0f;
		float m2Y = (s2.y + s3.y) / 2.0f;

		float l1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
		float l2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

		float dxm = (m1X - m2X);
		float dym = (m1Y - m2Y);
		float k = l2 / (l1 + l2);
		// When all three points coincide, 0/0 gives NaN, which is treated as 0.
		if (Float.isNaN(k)) k = 0.0f;
		float cmX = m2X + dxm * k;
		float cmY = m2Y + dym * k;

		float tx = s2.x - cmX;
		float ty = s2.y - cmY;

		ControlPointPair cPoints = controlPoints;
		cPoints.first = obtainPoint(m1X + tx, m1Y + ty);
		cPoints.second = obtainPoint(m2X + tx, m2Y + ty);
		return cPoints;
	}

	private TimedPoint obtainPoint(final float x, final float y) {
		final TimedPoint point;
		if (0 == pool.size()) {
			point = new TimedPoint();
		}
		else {
			point = ((TimedPoint) pool.remove(pool.size() - 1));
		}
		point.x = x;
		point.y = y;
		point.time = System.currentTimeMillis();

		return point;
	}

	private void recyclePoint(final TimedPoint point) {
		pool.add(point);
	}

}
