/*
 * Turns raw touch events into a pan-and-pinch transform held in one Matrix with uniform scale, and
 * reports scale and translation to a GestureListener. onTouchEvent routes each action: one-finger
 * moves pan, and two-finger moves pan by the midpoint and scale about it. Dropping back to one
 * finger, or lifting fully, starts animations that pull the view back inside bounds or up to the
 * minimum scale. Translation is allowed between zero and minus the bounds size times the scale
 * above minScale, so setBounds and setScaleRange should be called before touch input for those
 * limits to apply.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import app.storage.ColorEvaluator;
import app.storage.MatrixUtils;

public class TransformGestureDetector {//手势识别器
    private final GestureListener listener;
    /**
     * Until setBounds is called these stay at Float.MAX_VALUE, so in practice only a positive
     * translation is pulled back, because the negative limit is huge.
     */
    private float boundsWidth = Float.MAX_VALUE;
    private float boundsHeight = Float.MAX_VALUE;
    private Matrix matrix;
    /**
     * Set while a settle or fling started by startInertia runs, so onUp does not start a second
     * correction animation; the end callbacks clear it.
     */
    private boolean animating = false;
    private float lastX, lastY;
    /**
     * Distance between the first two pointers at the previous event; onScale divides the new
     * distance by it to get the per-event scale factor.
     */
    private double lastSpan;
    private float maxScale, minScale;
    /**
     * Midpoint of the two pointers at the previous event; its movement pans the matrix, and it is
     * the pivot for scaling.
     */
    private float midX;
    private float midY;

    public TransformGestureDetector(GestureListener listener) {
        this.listener = listener;
        // Float.MIN_VALUE is the smallest positive float, so until setScaleRange is called there
        // is effectively no lower scale limit.
        minScale = Float.MIN_VALUE;
        maxScale = Float.MAX_VALUE;
        matrix = new Matrix();
    }

    /**
     * Animates the translation by (velocityX, velocityY) over 160 ms at the current scale, with
     * each animated value running from zero to its target. Callers pass the bounds correction, so
     * a correction of -100 moves x from 100 to 0, and every frame is reported through onTransform.
     */
    private void animateFling(final float velocityX, final float velocityY, final EndCallback callback) {
        final float startScale = MatrixUtils.getValue(matrix, Matrix.MSCALE_X);
        final float startX = MatrixUtils.getValue(matrix, Matrix.MTRANS_X);
        final float startY = MatrixUtils.getValue(matrix, Matrix.MTRANS_Y);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x", velocityX), PropertyValuesHolder.ofFloat("y", velocityY)).setDuration(160);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> applyScaleFrame(startScale, startX, startY, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
        animator.start();
    }

    private void onPointerUp(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // At ACTION_POINTER_UP the count still includes the lifted pointer, so 2 means the gesture
        // is dropping to one finger.
        if (pointerCount == 2) {
            startInertia();
            // Re-anchors the drag to the finger that stays down, so the next one-finger move does
            // not jump by the distance between the fingers.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            listener.onDown(lastX, lastY);
        }
    }

    private void startInertia() {
        animating = true;
        float scale = MatrixUtils.getValue(matrix, Matrix.MSCALE_X);
        float[] velocity = getBoundsCorrection();
        // Below minScale the settle animation restores minScale and zero translation. Otherwise an
        // out-of-bounds position is animated back by the correction, and with nothing to correct
        // the flag is cleared at once.
        boolean isOverMinScale = scale < minScale;
        if (isOverMinScale) {
            animateSettle(160, this::onSettleEnd);
        } else {
            if (velocity[0] != 0 || velocity[1] != 0) {
                animateFling(velocity[0], velocity[1], this::onFlingEnd);
            } else {
                animating = false;
            }
        }
    }

    /**
     * Maps 0 to 1 and 1 to 0 along (1 - input)^2, so 0.2 gives 0.64; applyDamping uses the result
     * as the share of movement it keeps.
     */
    private float easeOut(float input) {
        return (float) Math.pow((1 - input), 2);
    }

    /**
     * Returns, for each axis, the shift that brings the translation back into [-(bounds
     * size)·(scale - minScale), 0], or zero if that axis is already inside. With width 1000,
     * minScale 1 and scale 1.5 the range is [-500, 0], so x = 100 yields -100 and x = -600 yields
     * 100. At or below minScale the range collapses to 0.
     */
    private float[] getBoundsCorrection() {
        float s = MatrixUtils.getValue(matrix, Matrix.MSCALE_X);
        float x = MatrixUtils.getValue(matrix, Matrix.MTRANS_X);
        float y = MatrixUtils.getValue(matrix, Matrix.MTRANS_Y);
        float limitX = boundsWidth * (s < minScale ? 0 : s - minScale);
        float limitY = boundsHeight * (s < minScale ? 0 : s - minScale);
        float left = -limitX;
        float top = -limitY;
        float right = 0;
        float bottom = 0;
        float outX = 0;
        float outY = 0;
        if (x > right) {
            outX = -x;
        } else if (x < left) {
            outX = left - x;
        }
        if (y > bottom) {
            outY = -y;
        } else if (y < top) {
            outY = top - y;
        }
        return new float[]{outX, outY};
    }

    private void onSettleEnd() {
        animating = false;
    }

    /**
     * On an axis that is out of range, the overshoot d becomes a rate of 2d over the bounds size,
     * capped at 1, and the move is multiplied by easeOut of that rate. With width 1000, an
     * overshoot of 100 keeps 64% of the move, and an overshoot of 500 or more keeps none. This
     * holds whatever the direction of the move.
     */
    private void applyDamping(float distanceX, float distanceY) {
        float[] correction = getBoundsCorrection();
        if (correction[0] != 0) {
            float d = Math.abs(correction[0]);
            boolean isOverOneThird = d > (boundsWidth / 2);
            float rate = 1;
            if (!isOverOneThird) {
                rate = d * 2 / boundsWidth;
            }
            rate = easeOut(rate);
            distanceX = distanceX * rate;
        }
        if (correction[1] != 0) {
            float d = Math.abs(correction[1]);
            float rate = d * 2 / boundsHeight;
            boolean isOverOneThird = d > (boundsHeight / 2);
            if (isOverOneThird) {
                rate = 1;
            }
            rate = easeOut(rate);
            distanceY = distanceY * rate;
        }
        matrix.postTranslate(distanceX, distanceY);
    }

    private void onDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        listener.onDown(lastX, lastY);
    }

    private void onFlingEnd() {
        animating = false;
    }

    private void notifyPress(MotionEvent event) {
        listener.onPointerChange(event.getX(), event.getY());
    }

    private void onSecondPointerDown(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Only the second finger sets the pinch baseline; a third finger is ignored here and in
        // the move handling.
        if (pointerCount == 2) {
            notifyPress(event);
            lastSpan = spanOf(event);
            midX = (event.getX(0) + event.getX(1)) / 2;
            midY = (event.getY(0) + event.getY(1)) / 2;
        }
    }

    /**
     * isEnd selects onSettle, which setTransform and so every settle frame uses, or else
     * onTransformUpdate, which pinch scaling uses; drags and fling frames go to onTransform
     * instead.
     */
    private void notifyMatrixChanged(boolean isEnd) {
        if (isEnd) {
            listener.onSettle(MatrixUtils.getValue(matrix, Matrix.MSCALE_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_Y));
        } else {
            listener.onTransformUpdate(MatrixUtils.getValue(matrix, Matrix.MSCALE_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_Y));
        }
    }

    private void onDrag(MotionEvent event) {
        float distanceX = (event.getX() - lastX);
        float distanceY = (event.getY() - lastY);
        applyDamping(distanceX, distanceY);
        lastX = event.getX();
        lastY = event.getY();
        dispatchTransform();
    }

    private void onUp(MotionEvent event) {
        float[] correction = getBoundsCorrection();
        // Skipped when startInertia already started an animation. Otherwise a position left out of
        // bounds is animated back without a callback, so animating stays unset.
        if (!animating) {
            if (correction[0] != 0 || correction[1] != 0) {
                animateFling(correction[0], correction[1], null);
            }
        }
        notifyPress(event);
        listener.onUp();
    }


    private void dispatchChange(boolean isEnd) {
        notifyMatrixChanged(isEnd);
    }

    /**
     * Settle frame: the animated values run from zero to startX, startY and minScale - startScale.
     * So x and y move from the start translation to 0, and the scale goes from startScale to
     * minScale; for example 0.8 rises to 1.0 when minScale is 1. setTransform then reports
     * onSettle on every frame.
     */
    private void applyFlingFrame(float startScale, float startX, float startY, ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue("scale") + startScale;
        float x = startX - (Float) animation.getAnimatedValue("x");
        float y = startY - (Float) animation.getAnimatedValue("y");
        setTransform(scale, x, y);
    }

    private void dispatchTransform() {
        notifyTransform();
    }

    private void onScale(MotionEvent event) {
        //转发scale的百分数,焦点移动量
        float scale = (float) (spanOf(event) / lastSpan);
        lastSpan = spanOf(event);
        float mx = (event.getX(0) + event.getX(1)) / 2;
        float my = (event.getY(0) + event.getY(1)) / 2;
        float dx = (mx - midX);
        float dy = (my - midY);
        // The midpoint's movement pans the matrix with the same damping as a drag, and the new
        // midpoint becomes the pivot.
        applyDamping(dx, dy);
        midX = mx;
        midY = my;
        float cs = MatrixUtils.getValue(matrix, Matrix.MSCALE_X);
        // The value from ColorEvaluator.clamp, given the current scale, the proposed scale,
        // Float.MIN_VALUE and maxScale, is applied about the midpoint with postScale. minScale is
        // not passed here; it is restored by the settle animation after the fingers lift.
        float result = ColorEvaluator.clamp(cs, cs * scale, Float.MIN_VALUE, maxScale);
        matrix.postScale(result, result, midX, midY);
        dispatchChange(false);
    }

    /**
     * minScale is both the scale that settling restores and the zero point of the pan range;
     * maxScale is the upper limit passed to the pinch clamp.
     */
    public void setScaleRange(float minScale, float maxScale) {
        this.maxScale = maxScale;
        this.minScale = minScale;
    }

    /**
     * Animates back to minScale and zero translation over the given duration, then runs the
     * callback, if any, when the animator ends.
     */
    public void animateSettle(long duration, EndCallback callback) {
        final float startScale = MatrixUtils.getValue(matrix, Matrix.MSCALE_X);
        final float startX = MatrixUtils.getValue(matrix, Matrix.MTRANS_X);
        final float startY = MatrixUtils.getValue(matrix, Matrix.MTRANS_Y);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", startX),
                PropertyValuesHolder.ofFloat("y", startY),
                PropertyValuesHolder.ofFloat("scale", minScale - startScale)).setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> applyFlingFrame(startScale, startX, startY, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
        animator.start();

    }

    /**
     * Replaces the whole matrix with a uniform scale followed by a translation, so the translation
     * is not itself scaled, and reports onSettle.
     */
    public void setTransform(float scale, float x, float y) {
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        notifyMatrixChanged(true);
    }

    /**
     * Only the width and height are kept; the allowed pan range always ends at 0, whatever left
     * and top are.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        boundsWidth = (right - left);
        boundsHeight = (bottom - top);
    }

    /**
     * Fling frame: keeps startScale, adds the animated offset to the start translation, and
     * reports through onTransform.
     */
    private void applyScaleFrame(float startScale, float startX, float startY, ValueAnimator animation) {
        float x = startX + (Float) animation.getAnimatedValue("x");
        float y = startY + (Float) animation.getAnimatedValue("y");
        matrix.setScale(startScale, startScale);
        matrix.postTranslate(x, y);
        dispatchTransform();
    }

    /**
     * Euclidean distance between pointers 0 and 1; it is only called while at least two pointers
     * are down.
     */
    private double spanOf(MotionEvent event) {
        return Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
    }

    /**
     * 按动作类型分发触摸事件
     *
     * @param event 触摸事件
     */
    public void onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Masking drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 1) {
                    onDrag(event);
                } else if (pointerCount == 2) {
                    onScale(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }
    }

    private void notifyTransform() {
        listener.onTransform(MatrixUtils.getValue(matrix, Matrix.MSCALE_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_X), MatrixUtils.getValue(matrix, Matrix.MTRANS_Y));
    }

    /**
     * Runs when a settle or fling animator ends; startInertia uses it to clear animating.
     */
    public interface EndCallback {
        void onEnd();
    }

    /**
     * The detector calls these methods but ignores every boolean they return.
     */
    public interface GestureListener {
        boolean onDown(float x, float y);

        boolean onPointerChange(float x, float y);

        boolean onUp();

        boolean onTransform(float scaleX, float x, float y);

        boolean onTransformUpdate(float scaleX, float x, float y);

        boolean onSettle(float scaleX, float x, float y);
    }
}
