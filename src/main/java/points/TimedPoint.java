package points;

/**
 * A touch point with the wall-clock time it was taken; SmoothPenTool pools and reuses these.
 */
public final class TimedPoint {

    public float x;
    public float y;
    public long time;

}
