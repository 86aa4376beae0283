/*
 * Stand-in for SvgShape of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it): one filled polygon of an SVG, its points (flat x, y pairs), the Path through them and
 * its fill.
 */
package com.zaldelia.svg.factory.data.model;

import android.graphics.Matrix;
import android.graphics.Path;

public class SvgShape {

    /** How a shape is filled: a colour, "none", or a url(#...) paint server. */
    public static class Style {
        public static final int TYPE_COLOR = 0;
        public static final int TYPE_NONE = 1;
        public static final int TYPE_URL = 2;

        private final int type;
        private final int color;

        public Style(int type, int color) {
            this.type = type;
            this.color = color;
        }

        public int getType() {
            return type;
        }

        public int getColor() {
            return color;
        }
    }

    private final String id;
    private final float[] points;
    private final Style style;
    private final Path path = new Path();

    public SvgShape(String id, float[] points, Style style) {
        this.id = id;
        this.points = points;
        this.style = style;
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (i == 0) {
                path.moveTo(points[0], points[1]);
            } else {
                path.lineTo(points[i], points[i + 1]);
            }
        }
        path.close();
    }

    /** The same shape with its points mapped by the matrix. */
    public SvgShape mapped(Matrix matrix) {
        float[] mapped = points.clone();
        matrix.mapPoints(mapped);
        return new SvgShape(id, mapped, style);
    }

    public String getId() {
        return id;
    }

    public float[] getPoints() {
        return points;
    }

    public Style getStyle() {
        return style;
    }

    public Path getPath() {
        return path;
    }
}
