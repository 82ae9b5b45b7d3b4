package pairs;

/**
 * A mutable pair; SmoothPenTool keeps the two control points of a point triple in it.
 */
public final class ControlPointPair {

    public Object first;
    public Object second;

    public ControlPointPair(int tag, Object first) {
        this.first = first;
    }
}
