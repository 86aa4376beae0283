/*
 * View that draws progress along any Path. setPath centres the path in the view and scales it to
 * fit while keeping its aspect ratio. onDraw draws the whole path in backgroundColor, then the
 * first progress percent of its length with a startColor-to-endColor gradient, then the truncated
 * percentage as centred text. The path is fitted again on each layout, so a path set before the
 * view has a size only takes effect at layout, and nothing is drawn until then.
 */
package com.ixtafen.zaldelia.paint.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Size;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.magic.paint.pixel.art.color.by.number.R;

public class PathProgressBar extends View {
    /**
     * Percent in the range 0 to 100; onDraw turns it into a fraction of the path length.
     */
    private float progress;
    private float strokeWidth;
    private int backgroundColor;
    private int startColor;
    private int endColor;
    private int pathColor;
    private Path path;
    private Paint strokePaint;
    private PathMeasure pathMeasure;
    private Path progressPath;
    private Path scaledPath;
    private RectF bounds;
    private Paint textPaint;
    private float textSize;
    private int textColor;
    private boolean hideText = false;
    private float textWidth;
    private float textHeight;
    /**
     * When true, the background path is skipped and the progress segment is filled instead of
     * stroked.
     */
    private boolean drawFill = false;

    public PathProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startColor = ContextCompat.getColor(getContext(), R.color.color_FF5857);
        endColor = ContextCompat.getColor(getContext(), R.color.color_FF5D91);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.color_c3c3c3);
        initPaints();
    }

    private void initPaints() {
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

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The text height is the ascent magnitude plus the descent and is used to centre the text
        // vertically; setTextSize computes it again.
        textHeight = metrics.descent + Math.abs(metrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The negated comparison also returns when progress is NaN; pathMeasure stays null until
        // setPath runs with non-empty bounds.
        if (!(progress >= 0) || pathMeasure == null) {
            return;
        }

        // 绘制背景
        if (!drawFill) {
            strokePaint.setColor(backgroundColor);
            canvas.drawPath(scaledPath, strokePaint);
        }

        // 绘制进度条
        progressPath.reset();
        // For example, a path length of 500 at progress 40 copies the first 200 units, starting
        // the segment with a moveTo.
        pathMeasure.getSegment(0, pathMeasure.getLength() * (progress / 100.0f), progressPath, true);
        // The gradient runs top to bottom along the vertical centre line and is rebuilt on each
        // draw, so it follows the current height.
        Shader lg = new LinearGradient(getWidth() / 2.0f, 0, getWidth() / 2.0f, getHeight() * 1.0f, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        strokePaint.setShader(lg);

        strokePaint.setStyle(drawFill ? Paint.Style.FILL : Paint.Style.STROKE);

        canvas.drawPath(progressPath, strokePaint);

        // The shader is cleared so that the next frame's background pass uses plain
        // backgroundColor.
        strokePaint.setShader(null);
        // 绘制文本
        if (!hideText) {
            // The int cast truncates, so a progress of 99.9 shows as 99%.
            String text = ((int) progress) + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            canvas.drawText(text,
                    getWidth() / 2 - textWidth / 2.0f,
                    getHeight() / 2 + textHeight / 2.0f,
                    textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are inset by strokeWidth on each side so the stroke stays inside the view; a
        // stroke width set after layout affects the insets only at the next layout.
        bounds.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        if (path != null) {
            setPath(path);
        }
    }

    public void setDrawFill(boolean drawFill) {
        this.drawFill = drawFill;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setHideText(boolean hideText) {
        this.hideText = hideText;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setPath(Path path) {
        this.path = path;

        // Before the first layout the bounds are empty, so only the path is stored; onLayout calls
        // this again with it.
        if (!bounds.isEmpty()) {
            pathMeasure = new PathMeasure();
            RectF pathBounds = new RectF();
            this.path.computeBounds(pathBounds, false);

            // 创建一个矩阵，并且调用path的transform(matrix)方法，对路径进行缩放，由于这里不需要调整长宽比，所以只需要取较小的那一个
            Matrix matrix = new Matrix();
            // Moves the path's centre to the view's centre, using integer halves of the view width
            // and height.
            matrix.setTranslate(-pathBounds.centerX() + getWidth() / 2, -pathBounds.centerY() + getHeight() / 2);
            // The smaller ratio makes the path fit inside the bounds; bounds of 200x100 and a path
            // of 50x50 give min(4, 2) = 2.
            float ratio = Math.min(bounds.width() / pathBounds.width(), bounds.height() / pathBounds.height());
            // Scaling around the view centre keeps the already-centred path centred.
            matrix.postScale(ratio, ratio, getWidth() / 2, getHeight() / 2);
            // The local was named like the parameter, which Java does not allow.
            Path transformed = new Path();
            this.path.transform(matrix, transformed);

            // The same fitted shape is drawn as the background and measured for the progress
            // segment.
            scaledPath.set(transformed);
            pathMeasure.setPath(transformed, false);
        }
    }

    public void setPathColor(int color) {
        this.pathColor = color;
        strokePaint.setColor(color);
    }

    /**
     * 设置进度
     * @param progress 进度，最大100
     */
    public void setProgress(@Size(100) float progress) {
        // The redraw is posted for the next animation frame rather than done at once.
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = metrics.descent + Math.abs(metrics.ascent);
    }
}
