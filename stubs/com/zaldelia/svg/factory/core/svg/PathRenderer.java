/*
 * Stand-in for PathRenderer of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it): sets up the paint that fills a shape with its colour at the given alpha; a shape
 * filled with "none" or a paint server (url) draws transparent.
 */
package com.zaldelia.svg.factory.core.svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zaldelia.svg.factory.data.model.SvgShape;

public final class PathRenderer {

    private PathRenderer() {
    }

    public static void applyFill(Matrix matrix, Paint paint, SvgShape.Style style, int alpha) {
        if (style.getType() == SvgShape.Style.TYPE_COLOR) {
            paint.setColor(style.getColor());
            paint.setAlpha(alpha);
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
    }
}
