/*
 * Stand-in for PointMath of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it): the distance between two points.
 */
package com.zaldelia.svg.factory.core.svg;

import android.graphics.PointF;

public final class PointMath {

    public static final PointMath INSTANCE = new PointMath();

    private PointMath() {
    }

    public float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
