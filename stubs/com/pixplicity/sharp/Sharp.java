/*
 * Stand-in for Pixplicity Sharp (com.pixplicity.sharp, not served by the registries here): parses
 * the SVG with AndroidSVG and hands it back as a Drawable whose intrinsic size is the document's
 * and which draws the picture scaled to its bounds, as Sharp's drawable does.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class Sharp {
    private final Picture picture;

    private Sharp(Picture picture) {
        this.picture = picture;
    }

    public static Sharp loadInputStream(InputStream inputStream) {
        try {
            return new Sharp(SVG.getFromInputStream(inputStream).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Drawable getDrawable() {
        return new SharpDrawable(picture);
    }

    static class SharpDrawable extends Drawable {
        private final Picture picture;
        private final RectF dst = new RectF();

        SharpDrawable(Picture picture) {
            this.picture = picture;
        }

        @Override
        public void draw(Canvas canvas) {
            dst.set(getBounds());
            canvas.drawPicture(picture, dst);
        }

        @Override
        public int getIntrinsicWidth() {
            return picture.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return picture.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
