/*
 * Draws a caller-supplied Path fitted to the view as a gray track, overlays its first part in the
 * path color in proportion to a 0–100 progress, and can center a percentage label. setPath stores
 * the path and, once onLayout has set inset bounds, scales and centers it and measures its length.
 * onLayout reapplies it on every layout, so the shape follows size changes. Nothing is drawn until
 * a path has been measured, or while progress is negative.
 */
package com.zaldelia.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 矢量图形的进度条
 */
public class PathProgressBar extends View {

    private Paint strokePaint, textPaint;
    private int pathColor;
    private int textColor;
    private RectF bounds;
    private Path sourcePath, scaledPath, progressPath;
    private PathMeasure pathMeasure;
    private float progress, strokeWidth, textSize;
    private float textWidth, textHeight;
    private boolean hideText = false;

    public PathProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bounds = new RectF();
        progressPath = new Path();
        strokePaint = new Paint();
        scaledPath = new Path();

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Measured from the paint's initial size; setTextSize recomputes it so vertical
        // centering follows the current text size.
        textHeight = fontMetrics.descent + Math.abs(fontMetrics.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // pathMeasure stays null until setPath runs with non-empty bounds.
        if (progress >= 0 && pathMeasure != null) {
            strokePaint.setColor(0xff888888);
            canvas.drawPath(scaledPath, strokePaint);

            progressPath.reset();
            // Fraction of the total length, e.g. a 400px path at progress 25 draws the first
            // 100px; getSegment pins values past the length to the end.
            float length = pathMeasure.getLength() * (progress / 100);
            pathMeasure.getSegment(0, length, progressPath, true);

            strokePaint.setColor(pathColor);
            canvas.drawPath(progressPath, strokePaint);

            if (!hideText) {
                // The cast truncates, so 37.8 shows as "37%".
                String text = (int) progress + "%";
                textWidth = textPaint.measureText(text, 0, text.length());
                // A baseline at mid-height plus half the text height roughly centers the label
                // vertically.
                canvas.drawText(text, getWidth() / 2 - textWidth / 2,
                        getHeight() / 2 + textHeight / 2, textPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insets by the stroke width on each side so the stroke is not clipped; a later
        // setStrokeWidth takes effect here only at the next layout.
        bounds.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        if (sourcePath != null) {
            setPath(sourcePath);
        }
    }

    /**
     * 隐藏进度文字
     */
    public void setHideText(boolean hide) {
        hideText = hide;
        postInvalidate();
    }

    /**
     * 设置路径
     */
    public void setPath(Path path) {
        sourcePath = path;
        // Before the first layout the bounds are empty, so the path is only stored and onLayout
        // finishes the work.
        if (bounds.isEmpty()) {
            return;
        }

        pathMeasure = new PathMeasure();
        RectF src = new RectF();
        sourcePath.computeBounds(src, false);

        Matrix matrix = new Matrix();
        // Moves the path's center to the view's center, then scales around that point.
        matrix.setTranslate(-src.centerX() + getWidth() / 2, -src.centerY() + getHeight() / 2);
        // The smaller ratio keeps the aspect ratio within bounds, e.g. a 50x100 path in 180x180
        // bounds scales by 1.8 to 90x180.
        float scalePath = Math.min(bounds.width() / src.width(), bounds.height() / src.height());
        matrix.postScale(scalePath, scalePath, getWidth() / 2, getHeight() / 2);
        Path dst = new Path();
        sourcePath.transform(matrix, dst);
        scaledPath.set(dst);

        pathMeasure.setPath(dst, false);
    }

    public void setPathColor(int color) {
        pathColor = color;
        // onDraw sets the paint color on every draw, so this value is used for the progress
        // segment.
        strokePaint.setColor(color);
    }

    /**
     * 设置进度
     */
    public void setProgress(float value) {
        progress = value;
        postInvalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        textSize = size;
        textPaint.setTextSize(size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.descent + Math.abs(fontMetrics.ascent);
    }
}
