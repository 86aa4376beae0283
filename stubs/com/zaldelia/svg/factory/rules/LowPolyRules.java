/*
 * Stand-in for LowPolyRules of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it; its numbers can't be recovered): the dot check skips shapes filled with "none" or a
 * paint server, and pictures with more points get a finer stroke level and a larger zoom, one step
 * for each doubling above 500 points (at most 4).
 */
package com.zaldelia.svg.factory.rules;

import com.zaldelia.svg.factory.data.model.SvgShape;

public final class LowPolyRules {

    public static final LowPolyRules INSTANCE = new LowPolyRules();

    private LowPolyRules() {
    }

    public int firstSkippedType() {
        return SvgShape.Style.TYPE_NONE;
    }

    public int secondSkippedType() {
        return SvgShape.Style.TYPE_URL;
    }

    public int getStrokeLevel(int pointCount) {
        int level = 0;
        for (int n = 500; pointCount > n && level < 4; n *= 2) {
            level++;
        }
        return level;
    }

    public float getScale(int pointCount) {
        return 1 + getStrokeLevel(pointCount) * 0.5f;
    }
}
