/*
 * Holds the three points of one cubic segment as mutable PointF objects.
 */
package app.animation2;

import android.graphics.PointF;

public class CubicPoints {
    private final PointF start;
    private final PointF control1;
    private final PointF control2;

    /**
     * Each point starts at the origin and the setters update it in place, so the getters return
     * live objects that later set calls change.
     */
    public CubicPoints() {
        this.start = new PointF();
        this.control1 = new PointF();
        this.control2 = new PointF();
    }

    public void setControl2(float x, float y) {
        this.control2.set(x, y);
    }

    public PointF getStart() {
        return this.start;
    }

    public PointF getControl2() {
        return this.control2;
    }

    public PointF getControl1() {
        return this.control1;
    }

    public void setStart(float x, float y) {
        this.start.set(x, y);
    }

    public void setControl1(float x, float y) {
        this.control1.set(x, y);
    }

    /**
     * The given points are stored by reference, so the setters write into the caller's PointF
     * objects.
     */
    public CubicPoints(PointF start, PointF control1, PointF control2) {
        this.start = start;
        this.control1 = control1;
        this.control2 = control2;
    }
}
