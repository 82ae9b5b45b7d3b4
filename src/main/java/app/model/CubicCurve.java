/*
 * Holds one cubic curve segment as two control points and an end vertex, each a mutable PointF
 * that the setters change in place.
 */
package app.model;

import android.annotation.SuppressLint;
import android.graphics.PointF;

public final class CubicCurve {

    public final PointF control1;
    public final PointF control2;
    public final PointF vertex;

    public CubicCurve() {
        this.control1 = new PointF();
        this.control2 = new PointF();
        this.vertex = new PointF();
    }

    /**
     * Keeps the given point objects as they are, without copying, so the setters also change the
     * caller's points and the reverse.
     */
    public CubicCurve(PointF control1, PointF control2, PointF vertex) {
        this.control1 = control1;
        this.control2 = control2;
        this.vertex = vertex;
    }

    public final void setControl1(float x, float y) {
        this.control1.set(x, y);
    }

    public final void setControl2(float x, float y) {
        this.control2.set(x, y);
    }

    public final void setVertex(float x, float y) {
        this.vertex.set(x, y);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final String toString() {
        // Lists the vertex first, then the two control points, each coordinate to two decimals in
        // the default locale, e.g. vertex (1,2) gives "v=1.00,2.00".
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
                this.vertex.x, this.vertex.y, this.control1.x, this.control1.y, this.control2.x, this.control2.y);
    }
}
