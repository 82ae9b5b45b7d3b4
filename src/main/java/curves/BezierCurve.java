package curves;

/**
 * A cubic Bézier segment over four points (TimedPoints in SmoothPenTool).
 */
public final class BezierCurve {

    public Object startPoint;
    public Object controlPoint1;
    public Object controlPoint2;
    public Object endPoint;

    public BezierCurve(int tag) {
    }

    /**
     * The cubic Bézier value at t of the coordinates p0 (start), p1, p2 (controls) and p3 (end).
     */
    public double evaluate(float t, float p0, float p1, float p2, float p3) {
        double u = 1 - t;
        return p0 * u * u * u + 3 * p1 * u * u * t + 3 * p2 * u * t * t + p3 * (double) t * t * t;
    }
}
