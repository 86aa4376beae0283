/*
 * Draws a status animation: while loading, an arc grows, shrinks and spins, and onDraw itself
 * schedules every next frame; on success or failure a circle outline is traced, then a check mark
 * or two crossing strokes. The outcome animations are driven by ValueAnimators whose listeners
 * store fractions from 0 to 1 in the progress fields and invalidate, and onDraw picks what to draw
 * from status and those fractions. showSuccess and showFailure clear the progress values and paths
 * before they set the status and start the animators, so each outcome replays from an empty
 * circle.
 */
package com.ixtafen.feedback.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.android.feedback.R;

public class FeedbackAnimView extends View {
    private final RectF arcBounds = new RectF();
    private int progressColor = Color.BLUE;
    private int successColor = Color.GREEN;
    private int failureColor = Color.RED;
    private float strokeWidth = 6;
    private float radius = 100;
    private Paint paint;
    /**
     * Loading arc state in degrees, advanced once per frame by onDraw; arcBaseAngle marks where
     * the current grow-and-shrink cycle began.
     */
    private int arcStartAngle = -90;
    private int arcBaseAngle = -90;
    private int arcSweep = 120;
    private Path segmentPath;
    private Path circlePath;
    private Path successPath;
    private Path secondStrokePath;
    private Path firstStrokePath;
    private float progress;
    private float checkProgress;
    private float secondStrokeProgress;
    private float firstStrokeProgress;
    private PathMeasure pathMeasure;
    /**
     * The shared first stage of both outcome animations, which traces the circle by driving
     * progress; the same instance is placed in every AnimatorSet.
     */
    private ValueAnimator startAnimator;
    /**
     * Canvas rotation in degrees while loading, raised by 4 each frame on top of the arc's own
     * motion.
     */
    private int rotation = 0;
    private StatusEnum status;

    public FeedbackAnimView(Context context) {
        this(context, null);
    }

    private void updateSecondStrokeProgress(ValueAnimator valueAnimator) {
        secondStrokeProgress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateCheckProgress(ValueAnimator valueAnimator) {
        checkProgress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void initPaths() {
        circlePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        successPath = new Path();
        secondStrokePath = new Path();
        firstStrokePath = new Path();
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void startSuccessAnimation() {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.addUpdateListener(valueAnimator -> updateCheckProgress(valueAnimator));

        AnimatorSet animatorSet = new AnimatorSet();
        // startAnimator runs first, then the check mark; setDuration on the set applies to each
        // child, so with 500 ms per stage the outcome takes about one second.
        animatorSet.play(progressAnimator).after(startAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    private void setStatus(StatusEnum statusEnum) {
        status = statusEnum;
    }

    private void updateFirstStrokeProgress(ValueAnimator valueAnimator) {
        firstStrokeProgress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void resetProgress() {
        // Zeroing progress keeps onDraw from drawing any mark before the circle is complete again,
        // and the paths are cleared because onDraw only ever appends to them.
        checkProgress = progress = secondStrokeProgress = firstStrokeProgress = 0f;
        circlePath.reset();
        segmentPath.reset();
        secondStrokePath.reset();
        firstStrokePath.reset();
        successPath.reset();
    }

    private void initProgressAnimator() {
        startAnimator = ValueAnimator.ofFloat(0, 1f);
        startAnimator.addUpdateListener(valueAnimator -> updateProgress(valueAnimator));
    }

    private void startFailureAnimation() {
        ValueAnimator firstStroke = ValueAnimator.ofFloat(0, 1f);
        firstStroke.addUpdateListener(valueAnimator -> updateFirstStrokeProgress(valueAnimator));

        ValueAnimator SecondStroke = ValueAnimator.ofFloat(0, 1f);
        SecondStroke.addUpdateListener(valueAnimator -> updateSecondStrokeProgress(valueAnimator));

        AnimatorSet animatorSet = new AnimatorSet();
        // Chains three stages: the circle, then the first stroke, then the second, 500 ms each,
        // for about 1.5 seconds in all.
        animatorSet.play(firstStroke).after(startAnimator).before(SecondStroke);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    public void showFailure() {
        resetProgress();

        setStatus(StatusEnum.LoadFailure);

        startFailureAnimation();
    }

    public FeedbackAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to its field initializer; they are read before initPaint
        // because the paint takes its color and stroke width from them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackAnimView, defStyleAttr, 0);
        progressColor = a.getColor(R.styleable.FeedbackAnimView_feedback_progress_color, progressColor);
        successColor = a.getColor(R.styleable.FeedbackAnimView_feedback_success_color, successColor);
        failureColor = a.getColor(R.styleable.FeedbackAnimView_feedback_failure_color, failureColor);
        strokeWidth = a.getDimension(R.styleable.FeedbackAnimView_feedback_progress_width, strokeWidth);
        radius = a.getDimension(R.styleable.FeedbackAnimView_feedback_progress_radius, radius);
        a.recycle();
        initPaint();
        initPaths();
        initProgressAnimator();
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        setStatus(StatusEnum.Loading);
        // Starts the self-sustaining redraw loop: onDraw posts the next frame for as long as
        // status stays Loading.
        postInvalidateOnAnimation();
    }

    public void hide() {
        // With status Stop, onDraw matches no branch and posts no further frame, which ends the
        // loading loop.
        setStatus(StatusEnum.Stop);
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Content is laid out inside the padding; centerX serves for both axes, so shapes are
        // centered in a square whose side is the padded width.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerX = viewWidth / 2f;
        if (status == StatusEnum.Loading) {
            paint.setColor(progressColor);
            // While the start holds at the base, the sweep grows 6 degrees per frame; from a sweep
            // of 300 the start moves 6 per frame while the sweep shrinks by 6 toward its floor, so
            // the leading end stays put and the tail catches up.
            if (arcStartAngle == arcBaseAngle) {
                arcSweep += 6;
            }
            if (arcSweep >= 300 || arcStartAngle > arcBaseAngle) {
                arcStartAngle += 6;
                if (arcSweep > 20) {
                    arcSweep -= 6;
                }
            }
            // A cycle ends once the start passes the base by 300 degrees: from base -90 the start
            // first exceeds 210 at 216, which becomes the new base.
            if (arcStartAngle > arcBaseAngle + 300) {
                arcStartAngle = arcStartAngle % 360;
                // 重置旋转角度，回正方向
                arcBaseAngle = arcStartAngle;
                // 减少弧长，形成消失的假象
                arcSweep = 20;
            }
            rotation += 4;
            // Rotating around the content center adds a steady spin to the arc's own movement.
            canvas.rotate(rotation, centerX, centerX);

            arcBounds.set(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
            canvas.drawArc(arcBounds, arcStartAngle, arcSweep, false, paint);
            // Requests the next frame, which keeps the loading animation running without an
            // animator.
            postInvalidateOnAnimation();

        } else if (status == StatusEnum.LoadSuccess) {
            paint.setColor(successColor);

            circlePath.addCircle(centerX, centerX, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);
            // Traces the circle from its start point up to the fraction given by progress;
            // getSegment adds to segmentPath rather than replacing it.
            float stop = pathMeasure.getLength() * progress;
            pathMeasure.getSegment(0f, stop, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
            // The mark waits for a complete circle; an animator from 0 to 1 ends by delivering
            // exactly 1f, so this equality is reached.
            if (progress == 1f) {
                // Check mark points are fractions of the padded width: with a width of 240 it runs
                // from (90, 120) down to (120, 144) and up to (160, 96).
                successPath.moveTo(viewWidth / 8f * 3, viewWidth / 2f);
                successPath.lineTo(viewWidth / 2, viewWidth / 5f * 3);
                successPath.lineTo(viewWidth / 3f * 2, viewWidth / 5f * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(successPath, false);
                stop = pathMeasure.getLength() * checkProgress;
                pathMeasure.getSegment(0f, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
        } else if (status == StatusEnum.LoadFailure) {
            paint.setColor(failureColor);
            circlePath.addCircle(centerX, centerX, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);
            float stop = pathMeasure.getLength() * progress;

            pathMeasure.getSegment(0f, stop, segmentPath, true);
            canvas.drawPath(segmentPath, paint);

            if (progress == 1f) {
                // The first stroke runs from the upper right to the lower left of the middle third
                // of the content square.
                firstStrokePath.moveTo(viewWidth / 3f * 2, viewWidth / 3f);
                firstStrokePath.lineTo(viewWidth / 3f, viewWidth / 3f * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(firstStrokePath, false);
                stop = pathMeasure.getLength() * firstStrokeProgress;
                pathMeasure.getSegment(0f, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

            // The second stroke, upper left to lower right, starts only once the first is
            // complete, which completes the cross.
            if (firstStrokeProgress == 1f) {
                secondStrokePath.moveTo(viewWidth / 3f, viewWidth / 3f);
                secondStrokePath.lineTo(viewWidth / 3f * 2, viewWidth / 3f * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(secondStrokePath, false);
                stop = pathMeasure.getLength() * secondStrokeProgress;
                pathMeasure.getSegment(0f, stop, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
        }
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width the view wraps the circle plus stroke and padding: radius 100
            // and stroke 6 with no padding give 206.
            width = (int) (radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight());
        }

        // an exact height takes the width's size, keeping the view square
        if (heightMode == MeasureSpec.EXACTLY) {
            height = widthSize;
        } else {
            height = (int) (radius * 2 + strokeWidth + getPaddingTop() + getPaddingBottom());
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Selects the branch onDraw takes; Stop draws nothing.
     */
    public enum StatusEnum {
        Loading, LoadSuccess, LoadFailure, Stop
    }

    public void showSuccess() {

        resetProgress();

        setStatus(StatusEnum.LoadSuccess);

        startSuccessAnimation();
    }
}
